/*
 * Keeps application-wide state in static fields so that any screen or task can hand a result to
 * another without passing objects around. The state covers several ApplicationData result slots,
 * location data, user identity and a handful of flags. A writer stores a value through a setter or
 * by assigning the public field, and a later reader gets that same reference back. The clear
 * methods put one slot back to null. The class's own code never instantiates it and every member
 * is static, so all callers share one copy per class loader.
 */
package com.orange.linfo.bean;

public class DataUtil {
	/**
	 * The four search-result slots are separate, and each has its own clear method: clear,
	 * clear_searchorOtherFrienddata, clear_msg or clear_frddetail. Resetting one slot leaves the
	 * others untouched.
	 */
	public static ApplicationData applicationDataSearchResutl_searchorOtherFrienddata;
    public static ApplicationData applicationDataSearchResutl_msg;
    public static ApplicationData applicationDataSearchResutl_frddetail;
    public static ApplicationData applicationDataSearchResutl;
    public static ApplicationData couponPoiData = null;
    public static MoveToCenter moveToCenter = null;
    public static ApplicationData apl_dhpic = null;  
    public static GetLocData gld;
    public static String isopenloc;
    public static String userName;
    /**
     * These backups, the two extra GetLocData holders and mapData are built when the class loads,
     * so they are not null unless a caller assigns null to them.
     */
    public static LocDataBackUp locDataBackUp_sendBackup = new LocDataBackUp(); 
    public static LocDataBackUp locDataBackUp_backBackup = new LocDataBackUp(); 
    public static GetLocData gld_transport = new GetLocData(); 
    public static String hotkeywords = null;
    public static GetLocData gld_hb= new GetLocData(); 
    public static GetUserInfoData getuserinfodata;
    /**
     * Starts true; unlike most fields here it is private and reachable only through
     * isGetDataFromNet and setGetDataFromNet.
     */
    private static boolean getDataFromNet = true;
    public static String userID;
    public static boolean ProgressBarDialogShowFlag = false; 
    
	public static boolean isNetworkError = false;
    public static boolean getLocDataReady=true;
    public static MapData mapData=new MapData();
    /**
     * Both refresh counters start at 0 and are read and written only through their accessors; the
     * class itself never changes them.
     */
    private static int listRefreshFlag=0;
    private static int listRefreshFlag_FrdName=0;
    /**
     * Each thread sees its own value; since no initial value is supplied, get returns null in a
     * thread that has not called set.
     */
    public static ThreadLocal<Boolean> localTimeout=new ThreadLocal<Boolean>();

    public static void clear_dhpic(){
    	apl_dhpic=null;
    }
    
    public static int getListRefreshFlag() {
		return listRefreshFlag;
	}

	public static void setListRefreshFlag(int listRefreshFlag) {
		DataUtil.listRefreshFlag = listRefreshFlag;
	}

	/**
	 * Turns a null userID into an empty string and writes it back, so after the first call the
	 * field itself is no longer null: with userID null, the call stores and returns "".
	 */
	public static String getUserID() {
		if(userID==null||"".equals(userID)){userID="";}
		return userID;
	}

	public static void setUserID(String userID) {
		DataUtil.userID = userID;
	}
    
    public static GetLocData getGld(){return gld;}
	public static void setGld(GetLocData getLocData){gld=getLocData;}
	 
	public static GetUserInfoData getGetuserinfodata() {
		return getuserinfodata;
	}

	public static void setGetuserinfodata(GetUserInfoData getuserinfodata) {
		DataUtil.getuserinfodata = getuserinfodata;
	}

	public static String getIsopenloc() {
		return isopenloc;
	}

	public static void setIsopenloc(String isopenloc) {
		DataUtil.isopenloc = isopenloc;
	}

	public static boolean isGetLocDataReady() {
		return getLocDataReady;
	}

	public static void setGetLocDataReady(boolean getLocDataReady) {
		DataUtil.getLocDataReady = getLocDataReady;
	}

	/**
	 * Clears only applicationDataSearchResutl; the other result slots, couponPoiData and apl_dhpic
	 * keep their values.
	 */
	public static void clear(){
    	applicationDataSearchResutl=null;   	          
      }
    
    public static void clear_searchorOtherFrienddata(){
    	applicationDataSearchResutl_searchorOtherFrienddata=null;    	        	          
      }
    
    public static void clear_msg(){
    	applicationDataSearchResutl_msg=null;    	          
      }
    
    public static void clear_frddetail(){
    	applicationDataSearchResutl_frddetail=null;    	          
      }
    
    public static ApplicationData getApplicationDataSearchResutl() {
		return applicationDataSearchResutl;
	}

	public static void setApplicationDataSearchResutl(ApplicationData applicationDataSearchResutl) {
		DataUtil.applicationDataSearchResutl = applicationDataSearchResutl;
	}

	public static ApplicationData getCouponPoiData() {
		return couponPoiData;
	}

	public static void setCouponPoiData(ApplicationData couponPoiData) {
		DataUtil.couponPoiData = couponPoiData;
	}


	public static ApplicationData getApplicationDataSearchResutl_frddetail() {
		return applicationDataSearchResutl_frddetail;
	}

	public static void setApplicationDataSearchResutl_frddetail(
			ApplicationData applicationDataSearchResutl_frddetail) {
		DataUtil.applicationDataSearchResutl_frddetail = applicationDataSearchResutl_frddetail;
	}

	public static ApplicationData getApplicationDataSearchResutl_msg() {
		return applicationDataSearchResutl_msg;
	}

	public static void setApplicationDataSearchResutl_msg(
			ApplicationData applicationDataSearchResutl_msg) {
		DataUtil.applicationDataSearchResutl_msg = applicationDataSearchResutl_msg;
	}

	public static ApplicationData getApplicationDataSearchResutl_searchorOtherFrienddata() {
		return applicationDataSearchResutl_searchorOtherFrienddata;
	}

	public static void setApplicationDataSearchResutl_searchorOtherFrienddata(
			ApplicationData applicationDataSearchResutl_searchorOtherFrienddata) {
		DataUtil.applicationDataSearchResutl_searchorOtherFrienddata = applicationDataSearchResutl_searchorOtherFrienddata;
	}

	public static MoveToCenter getMoveToCenter() {
		return moveToCenter;
	}

	public static void setMoveToCenter(MoveToCenter moveToCenter) {
		DataUtil.moveToCenter = moveToCenter;
	}

	public static ApplicationData getApl_dhpic() {
		return apl_dhpic;
	}

	public static void setApl_dhpic(ApplicationData applicationData) {
		apl_dhpic = applicationData;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		DataUtil.userName = userName;
	}

	public static boolean isGetDataFromNet() {
		return getDataFromNet;
	}

	public static void setGetDataFromNet(boolean getDataFromNet) {
		DataUtil.getDataFromNet = getDataFromNet;
	}

	public static int getListRefreshFlag_FrdName() {
		return listRefreshFlag_FrdName;
	}

	public static void setListRefreshFlag_FrdName(int listRefreshFlag_FrdName) {
		DataUtil.listRefreshFlag_FrdName = listRefreshFlag_FrdName;
	}

	public static boolean isProgressBarDialogShowFlag() {
		return ProgressBarDialogShowFlag;
	}

	public static void setProgressBarDialogShowFlag(
			boolean progressBarDialogShowFlag) {
		ProgressBarDialogShowFlag = progressBarDialogShowFlag;
	}

}
