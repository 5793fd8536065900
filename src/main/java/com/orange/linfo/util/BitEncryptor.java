/*
 * Reversibly scrambles a string or byte array with a 4-character seed in a fixed pipeline.
 * Encoding pads the data to a multiple of the seed length and XORs it block by block with the
 * seed. It then appends the pad count, the seed and the seed length, pads again to a multiple of
 * the squared seed length, transposes each square block, and appends a two-char trailer holding
 * the second pad count; the String form then Base64-encodes the result. Decoding runs the same
 * steps in reverse, peeling the trailers off the end. All steps share mp_XBuffer and m_XBufferLen,
 * so one instance must not serve two calls at once.
 */
package com.orange.linfo.util;

import org.apache.commons.codec.binary.Base64;

public class BitEncryptor
{
    
    /**
     * Block width for the XOR pass; the constructor accepts only seeds of this length, and squared
     * (16) it is the block size of the transpose pass.
     */
    private static final int FTMAP_ENCRYPTION_STEP = 4;
    
    /** seed content */
	private char[] m_Seed = null;
	
	/** count of m_Seed content */
	private int m_SeedCount = 0;
	
	/** input and result:buffer, record current encrypt content */
	private char[] mp_XBuffer = null;
	
	/** count of mp_XBuffer content */
	private int m_XBufferLen = 0;	
	
	/**
	 * @param aSeed seed of exactly 4 characters
	 */
	public BitEncryptor(String aSeed)
	{
	    if (aSeed == null || aSeed.length() != FTMAP_ENCRYPTION_STEP)
	    {
	        throw new RuntimeException("The length of seed should be " + FTMAP_ENCRYPTION_STEP);
	    }
	    
	    m_Seed = aSeed.toCharArray();
		m_SeedCount = m_Seed.length;
	}
	
	/**
	 * Round-trips a sample string through encode and decode and prints both results;
	 * decode(String) also prints its Base64-decoded intermediate text.
	 */
	public static void main(String[] args)
	{
		String seed = "12qw";
		String testString = "123,46999003243454566666666,2.1.2";

        BitEncryptor be = new BitEncryptor(seed);
        String encString = be.encode(testString);
        System.out.println(encString);
        
        String orgString = be.decode(encString);
        System.out.println(orgString);
	}
	
	/**
	 * Drops the previous call's buffer so state from an earlier encode or decode does not carry
	 * into this one; each public encode and decode calls it first.
	 */
	private void cleanData()
    {
        mp_XBuffer = null;
        m_XBufferLen = 0;
    }
	
	/**
	 * Same pipeline as encode(String) but without Base64: each byte is widened to a char (negative
	 * bytes sign-extend) and ReadXByte narrows the result back to bytes.
	 */
	public byte[] encode(byte[] orgStringBytes)
	{
	    cleanData();
        if (orgStringBytes == null)
        {
            return null;
        }

        int metaLen = orgStringBytes.length;
        // room for the XOR padding, the embedded seed and the complect padding
        int metaMax = m_SeedCount + metaLen + 8 + 16;
        // Needs at most metaLen + 3 (XOR pad) + 1 (pad count) + 4 (seed) + 1 (seed length) + 15
        // (square pad) = metaLen + 24 chars; Complect then reallocates with two extra slots for
        // the trailer.
        mp_XBuffer = new char[metaMax];

        //初始化
        for (int i = 0; i < metaLen; i++)
        {
            mp_XBuffer[i] = (char) orgStringBytes[i];
        }

        //加密
        m_XBufferLen = metaLen;
        // Order matters: the XOR pad count is appended after XOR so it is not XORed, and the seed
        // block is added before PreComplect so it is padded and transposed with the data.
        int lax = PreXOR(true);
        XOR();
        // Example for 5 input chars: PreXOR pads to 8 and returns 3, AfterXOR makes 9, EncodeSeed
        // makes 14, PreComplect pads to 16 and returns 2, and AfterComplect appends two chars for
        // a final length of 18.
        AfterXOR(lax, true);
        EncodeSeed();
        lax = PreComplect(true);
        Complect();
        AfterComplect(lax, true);

        //赋结果
        return ReadXByte();
	}
	
	public String encode(String orgString)
	{
        cleanData();
        if (orgString == null)
        {
            return null;
        }

        char[] metaBuf = orgString.toCharArray(); 
        int metaLen = metaBuf.length;
        // room for the XOR padding, the embedded seed and the complect padding
        int metaMax = m_SeedCount + metaLen + 8 + 16;
        mp_XBuffer = new char[metaMax];

        //初始化
        for (int i = 0; i < metaLen; i++)
        {
            mp_XBuffer[i] = metaBuf[i];
        }

        //加密
        m_XBufferLen = metaLen;
        int lax = PreXOR(true);
        XOR();
        AfterXOR(lax, true);
        EncodeSeed();
        lax = PreComplect(true);
        Complect();
        AfterComplect(lax, true);

        //赋结果
        String encString = ReadX();
        // The scrambled text is turned into bytes with the platform default charset and
        // decode(String) turns them back with the same default, so both ends need the same
        // charset.
        return new String(Base64.encodeBase64(encString.getBytes()));
	}
	
	/**
	 * Inverse of encode(byte[]); input must be the exact array it produced, since the trailer and
	 * seed block are found by counting back from the end.
	 */
	public byte[] decode(byte[] encStringBytes)
	{
	    cleanData();
	    int metaLen = encStringBytes.length;
        
        mp_XBuffer = new char[metaLen];

        //初始化
        for (int i = 0; i < metaLen; i++)
        {
            mp_XBuffer[i] = (char) encStringBytes[i];
        }

        //解码
        m_XBufferLen = metaLen;
        // Steps run in the reverse order of encoding; Complect is its own inverse on 16-char
        // blocks, so the same call undoes the transpose.
        int lax = PreComplect(false);
        Complect();
        AfterComplect(lax, false);
        DecodeSeed();
        lax = PreXOR(false);
        XOR();
        AfterXOR(lax, false);

        //赋结果
        return ReadXByte();
	}
	
	public String decode(String encString)
	{
	    cleanData();
	    String encString1 = new String(Base64.decodeBase64(encString.getBytes()));
        System.out.println(encString1);
        
        char[] metaBuf = encString1.toCharArray();
        int metaLen = metaBuf.length;
        
        mp_XBuffer = new char[metaLen];

        //初始化
        for (int i = 0; i < metaLen; i++)
        {
            mp_XBuffer[i] = metaBuf[i];
        }

        //解码
        m_XBufferLen = metaLen;
        int lax = PreComplect(false);
        Complect();
        AfterComplect(lax, false);
        DecodeSeed();
        lax = PreXOR(false);
        XOR();
        AfterXOR(lax, false);

        //赋结果
        return ReadX();
	}
	
	/**
	 * Copies only the first m_XBufferLen chars, so padding and trailer slots that the length has
	 * been cut past are left out; returns null when no buffer exists.
	 */
	private String ReadX()
    {
        if (mp_XBuffer != null)
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < m_XBufferLen; i++)
            {
                sb.append(mp_XBuffer[i]);
            }
            return sb.toString();
        }
        else
        {
            return null;
        }
    }
	
	private byte[] ReadXByte()
    {
        if (mp_XBuffer != null)
        {
        	byte[] result = new byte[m_XBufferLen];
        	for(int i = 0;i < m_XBufferLen; i++)
            {
        		result[i] = (byte)mp_XBuffer[i];
            }
            return result;
        }
        else
        {
            return null;
        }
    }
	
	/**
	 * Encoding pads m_XBufferLen up to a multiple of the seed length and returns the pad count,
	 * e.g. 5 chars gives 5 % 4 = 1, pad 3, length 8; the pad slots are the zero chars of the newly
	 * allocated buffer. Decoding reads the pad count from the last char and drops that char.
	 */
	private int PreXOR(boolean aFlgEnc)
	{
		int result = 0;
    	int square = m_SeedCount;
    	if(aFlgEnc)
    	{
    		//encrypt
	        int lax = m_XBufferLen % square;
	        if (lax != 0)
	        {
	            lax = square - lax;
	        }
	        result = lax;
	        m_XBufferLen += lax;
    	}
    	else
    	{
	        //decrypt
    		result = mp_XBuffer[m_XBufferLen-1];
            m_XBufferLen--;
    	}
    	
        return result;
	}
	
    /**
     * The expression is a bitwise XOR of each char with the seed char at the same offset in its
     * block, so running it twice with the same seed restores the data; it needs m_XBufferLen to be
     * a multiple of m_SeedCount, which PreXOR ensures.
     */
    private void XOR()
    {
        if (mp_XBuffer != null)
        {
            char info, key;
            int square = m_SeedCount;        
            for (int count = 0; count < m_XBufferLen; count = count + square)
            {
                for (int index = 0; index < square; index++)
                {
                    info = mp_XBuffer[count + index];
                    key = m_Seed[index];                    
                    mp_XBuffer[count + index] = (char) ((~info & key) | (~key & info));
                }
            }
        }
    }
    
    /**
     * Encoding appends the XOR pad count as one char; decoding instead cuts the padding off the
     * length.
     */
    private void AfterXOR(int aLax, boolean flg)
    {
        if (flg)
        {
            mp_XBuffer[m_XBufferLen] = (char)aLax;
            m_XBufferLen++;
        }
        else
        {
            m_XBufferLen = m_XBufferLen - aLax;
        }
    }
    
    /**
     * Appends the seed chars followed by one char holding the seed count, 4 for any constructed
     * instance.
     */
    private void EncodeSeed()
    {
        for (int index = 0; index < m_SeedCount; index++)
        {
            mp_XBuffer[m_XBufferLen + index] = m_Seed[index];
        }
        m_XBufferLen += m_SeedCount;
        mp_XBuffer[m_XBufferLen] = (char)m_SeedCount;
        m_XBufferLen++;
    }

    /**
     * Reads the seed count from the last char and sets m_SeedCount to it, which XOR and Complect
     * then use as block width. It removes that char plus that many seed chars before it; the loop
     * writes m_Seed into the removed region, and only m_Seed is used for XOR.
     */
    private void DecodeSeed()
    {
        char seedLen = mp_XBuffer[m_XBufferLen - 1];
        m_SeedCount = seedLen;  
        m_XBufferLen--;
        while (seedLen > 0)
        {
            mp_XBuffer[m_XBufferLen - seedLen] = m_Seed[seedLen - 1];
            seedLen--;
        }
        m_XBufferLen -= m_SeedCount;
    }
    
    /**
     * Encoding pads to a multiple of m_SeedCount squared, e.g. 14 becomes 16 with pad 2. Decoding
     * recomputes the marker from the full received length (the same length + 2 AfterComplect
     * used), takes the pad count from whichever of the last two chars is not the marker, and drops
     * both.
     */
    private int PreComplect(boolean aFlgEnc)
    {
    	int result = 0;
    	int square = m_SeedCount * m_SeedCount;
    	if(aFlgEnc)
    	{
    		//encrypt
	        int lax = m_XBufferLen % square;
	        if (lax != 0)
	        {
	            lax = square - lax;
	        }
	        result = lax;
	        m_XBufferLen = m_XBufferLen + lax;
    	}
    	else
    	{
    		//decrypt
            int dummy1 = m_XBufferLen  % 256;
            // Keeps bits 0 and 7 of dummy1 and flips bits 1 to 6, i.e. dummy1 XOR 0x7e; for length
            // 18 this gives 108.
            int dummy2 = (dummy1 & 0x81) | (~dummy1 & 0x7e);    
            
            char dummy3 = mp_XBuffer[m_XBufferLen - 1];
            char dummy4 = mp_XBuffer[m_XBufferLen - 2];
            
            // AfterComplect puts the marker last only when it is not greater than the pad, so a
            // last char equal to the marker means the pad sits before it; if both are equal,
            // either choice gives the same pad.
            if (dummy3 == dummy2)
            {
                result = dummy4;
            }
            else
            {
                result = dummy3;
            }
            m_XBufferLen -= 2;
    	}

        return result;
    }
    
    /**
     * Encoding appends the marker and the pad count, larger value first, e.g. marker 108 and pad 2
     * are written as 108, 2; the marker comes from the final length so the decoder can recompute
     * it. Decoding cuts the square padding off the length.
     */
    private void AfterComplect(int aLax, boolean flg)
    {
        if (flg)
        {
            int dummy1 = (m_XBufferLen + 2) % 256;
            int dummy2 = (dummy1 & 0x81) | (~dummy1 & 0x7e);
            if (dummy2 > aLax)
            {
                mp_XBuffer[m_XBufferLen] = (char)dummy2;
                m_XBufferLen++;
                mp_XBuffer[m_XBufferLen] = (char)aLax;
                m_XBufferLen++;
            }
            else
            {
                mp_XBuffer[m_XBufferLen] = (char)aLax;
                m_XBufferLen++;
                mp_XBuffer[m_XBufferLen] = (char)dummy2;
                m_XBufferLen++;
            }
        }
        else
        {
            m_XBufferLen = m_XBufferLen - aLax;
        }
    }
    
    /**
     * Treats each 16-char block as a 4 by 4 grid and writes it out column by column: output
     * positions 0..3 take inputs 0, 4, 8, 12, positions 4..7 take 1, 5, 9, 13, and so on. This
     * transpose is its own inverse and needs m_XBufferLen to be a multiple of m_SeedCount squared;
     * the new buffer has two extra zero slots for the trailer.
     */
    private void Complect()
    {
        if (mp_XBuffer != null)
        {
            char[] ZBuffer = new char[m_XBufferLen + 2];
            for (int lpI = 0; lpI < (m_XBufferLen + 2); lpI++)
            {
                ZBuffer[lpI] = 0;
            }
            int index, indexRow, indexLine;
            int block, blockStep, rowStep;
            int pos = 0;
            int square = m_SeedCount * m_SeedCount;
            for (block=0, blockStep=square; block < m_XBufferLen; block=block+blockStep)
            {
                for (indexRow=0; indexRow < m_SeedCount; indexRow++)
                {
                    for (indexLine=0, rowStep=m_SeedCount; indexLine < square; indexLine=indexLine+rowStep)
                    {
                        index = block + indexRow + indexLine;
                        ZBuffer[pos] = mp_XBuffer[index];
                        pos++;
                    }
                }
            }
            mp_XBuffer = new char[m_XBufferLen + 2];
        	for(int i = 0;i < mp_XBuffer.length; i++){
            	mp_XBuffer[i] = ZBuffer[i];
            }
        }
    }
	
}
