/*
 * Queries a remote service over a binary HTTP POST for the logged-in user's storage space, then
 * reports the outcome through LoginManager.notifyLixian. run builds the request with buildRequest
 * from LoginManager's user data and posts it. It decrypts the reply body past its 12-byte header,
 * inflates it with decompress when the flag field matches, and reads a little-endian record into a
 * SpaceInfo. Login, transport, HTTP status and parse failures report null. A nonzero result code,
 * or an oversized string length, still reports a partly filled SpaceInfo.
 */
package com.cyvolio.cloud.space.model;

import com.cyvolio.cloud.member.login.LoginManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.Arrays;

public final class SpaceQueryTask implements Runnable 
{
	private static byte[] buildRequest(SpaceRequest request) 
	{
		byte[] data = null;	
	  // Sized for four ints and two shorts (12 + 8 bytes) plus the payload. For example, a 5-byte
	  // user name gives 20 + 5 + 4 + 8 + 1 = 38 bytes.
	  ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[12 + 4 * 2 + request.payloadSize()]);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		try
    {
  		byteBuffer.putInt(14);
  		byteBuffer.putInt(0);
  		// Counts every byte after the first 12: the fourth int, both shorts and the payload, e.g.
  		// 8 + 18 = 26 for a 5-byte name.
  		byteBuffer.putInt(4 + 2 + 2 + request.payloadSize());    
  		byteBuffer.putInt(0x10000000);
  		
  		byteBuffer.putShort((short)0);
  		byteBuffer.putShort((short)16);
  		
  		// Uses the platform default charset, as payloadSize does, so the written length matches
  		// the allocated size.
  		byte[] nameBytes = request.userName.getBytes();
  		byteBuffer.putInt(nameBytes.length);
  		byteBuffer.put(nameBytes);
  		byteBuffer.putLong(request.userId);
  		byteBuffer.put(request.clientType);
  		
  		byte[] buf = byteBuffer.array();
  		// The key comes from the first 8 header bytes, which are later copied to the output
  		// unencrypted.
  		String strKey = new String(buf, 0, 8);
  		byte[] key = Crypto.deriveKey(strKey);
  		
  		byte[] encodeData = new byte[buf.length - 12];
  		ByteBuffer encodeBuf = ByteBuffer.wrap(encodeData);
  		encodeBuf.order(ByteOrder.LITTLE_ENDIAN);
  
  		encodeBuf.put(buf, 12, buf.length - 12);    
  		byte[] encDataBuf = Crypto.encrypt(encodeData, key);
  		
  		ByteBuffer sendByteBuffer = ByteBuffer.wrap(new byte[encDataBuf.length + 12]);
  		sendByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
  		sendByteBuffer.put(buf, 0, 12);
  		// This absolute put replaces the third header int with the encrypted body's length,
  		// because the value written earlier measured the plaintext. The relative put above already
  		// left the position at 12.
  		sendByteBuffer.putInt(8, encDataBuf.length);
  		sendByteBuffer.put(encDataBuf, 0, encDataBuf.length);   
  		data = sendByteBuffer.array();
    }
		catch(Exception e)
		{
		  e.printStackTrace();
		  data = null;
		}
		byteBuffer.clear();
		return data;
	}

	/**
	 * Inflates zlib data into a buffer that starts at 256 bytes and doubles whenever it is full,
	 * so 600 output bytes grow it to 512 and then 1024. The loop stops when the stream ends, needs
	 * more input or needs a dictionary. A DataFormatException returns null.
	 */
	private static byte[] decompress(byte[] encodeValue)
	{
	  byte[] originalData = null;
	  Inflater decompresser = new Inflater();
	  decompresser.setInput(encodeValue);
	  byte[] decompressResult = new byte[256];
	  int resultLength = 0;
	  try
	  {
	    while (!decompresser.finished() && !decompresser.needsInput() && !decompresser.needsDictionary())
	    {
	      if (resultLength == decompressResult.length)
	        decompressResult = Arrays.copyOf(decompressResult, decompressResult.length * 2);
	      resultLength += decompresser.inflate(decompressResult, resultLength, decompressResult.length - resultLength);
	    }
	  }
	  catch (DataFormatException e)
	  {
	    e.printStackTrace();
	    resultLength = 0;
	    originalData = null;
	    return originalData;
	  }
	  decompresser.end();
	  
	  originalData = new byte[resultLength];
	  ByteBuffer decompressBuffer = ByteBuffer.wrap(originalData);
	  decompressBuffer.order(ByteOrder.LITTLE_ENDIAN);
	  decompressBuffer.put(decompressResult, 0, resultLength);	
	  
	  return originalData;
	}

	@Override
	public final void run() 
	{	
		byte[] buf = null;    
    try
    {
  		SpaceRequest spaceRequest = new SpaceRequest();
  		LoginManager loginManager = LoginManager.getInstance();
  		if(loginManager.isLoggedIn())
  		{
    		spaceRequest.userName  = loginManager.getUserName();
    		spaceRequest.userId    = loginManager.getUserId();
    		spaceRequest.clientType= (byte)loginManager.getClientType();
    		buf = buildRequest(spaceRequest);
  		}
  		else
  		  throw new Exception();
    }
    catch(Exception e)
    {
      // Reached when no user is logged in or LoginManager throws; the listener gets null and no
      // request is sent.
      LoginManager.getInstance().notifyLixian(0, null);
      return;
    }
    
		HttpURLConnection httpUrlConnection = null;	
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
    {
      URL url = new URL("http://offline.example");
		
  		httpUrlConnection = (HttpURLConnection) url.openConnection();
  		httpUrlConnection.setConnectTimeout(10000);
  		httpUrlConnection.setReadTimeout(10000);
  		httpUrlConnection.setDoInput(true);
  		httpUrlConnection.setUseCaches(false);
  		
  		httpUrlConnection.setRequestMethod("POST");
  		httpUrlConnection.setDoOutput(true);
  		httpUrlConnection.setRequestProperty("Content-type", "application/octet-stream");
  		httpUrlConnection.setRequestProperty("Charset", "UTF-8");
  		httpUrlConnection.setRequestProperty("User-Agent","Mozilla/4.0");
  		httpUrlConnection.setRequestProperty("Keep-alive", "true");   
  		
  		outputStream = httpUrlConnection.getOutputStream();
  		outputStream.write(buf, 0, buf.length);
  		outputStream.flush();
  		outputStream.close();
  		
  		int responseCode = httpUrlConnection.getResponseCode();
  		if (responseCode == 200) 
  		{
  			inputStream = httpUrlConnection.getInputStream();
  			// The body size is taken from available(). The loop reads up to that many bytes and
  			// stops early at end of stream.
  			int bufferLength = inputStream.available();
  			if (bufferLength > 0) 
  			{
  				int offset = 0;
  				int readCount = 0;
  				byte[] readBuffer = new byte[bufferLength];
  				while (bufferLength != offset) 
  				{
  					readCount = inputStream.read(readBuffer, offset, bufferLength - offset);
  					if (readCount == -1) 
  					{
  						break;
  					}
  					offset += readCount;
  				}
  				
  				// The reply uses the same framing as the request: the key comes from its first 8
  				// bytes, and everything after the 12-byte header is decrypted.
  				String strKey = new String(readBuffer, 0, 8);
  				byte[] key = Crypto.deriveKey(strKey);
  				
  				byte[] encodeData = new byte[readBuffer.length - 12];
  				ByteBuffer encodeBuf = ByteBuffer.wrap(encodeData);
  				encodeBuf.order(ByteOrder.LITTLE_ENDIAN);
  				encodeBuf.put(readBuffer, 12, readBuffer.length - 12);
  
  				byte[] decodeData = null;			
  				decodeData = Crypto.decrypt(encodeData, key);
  
  				SpaceInfo spaceInfo = new SpaceInfo();
  
  				ByteBuffer byteBuffer = ByteBuffer.wrap(decodeData);
  				byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
  				// Decrypted data begins with an int and two shorts, and only the first short, the
  				// flag, is kept. decodeData.length - 8 is exactly what remains after those 8
  				// bytes.
  				byteBuffer.getInt();
  				short flag = byteBuffer.getShort();
  				byteBuffer.getShort();
  
  				byte[] decompressData = new byte[decodeData.length - 8];
  				byteBuffer.get(decompressData);
  				byte[] decompressByte = decompressData;
  				// The body is inflated only when the flag equals 0x100; otherwise it is parsed as
  				// is.
  				if (flag == 0x100) 
  				{
  					decompressByte = decompress(decompressData);
  				}
  				
  				ByteBuffer decompressByteBuffer = ByteBuffer.wrap(decompressByte);
  				decompressByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
  
  				spaceInfo.result = decompressByteBuffer.getInt();
  				// Length-prefixed strings are read into throwaway arrays only to advance the
  				// buffer. A length over 4 * 1024 * 1024 bytes stops parsing and reports the partly
  				// filled SpaceInfo.
  				int strLength = decompressByteBuffer.getInt();
  				if (strLength > 0) 
  				{
  					if (strLength > 4 * 1024 * 1024) 
  					{
  				    LoginManager.getInstance().notifyLixian(0, spaceInfo);
  						return;
  					} 
  					else 
  					{
  						byte[] gslb_addr = new byte[strLength];
  						decompressByteBuffer.get(gslb_addr);
  					}
  				}
  				
  				// The detailed fields follow only for result 0; any other code reports a SpaceInfo
  				// that holds just that code.
  				if (spaceInfo.result == 0) 
  				{
  					// Values that SpaceInfo does not keep are still read in order, because each
  					// field's position depends on everything before it. Only maxSpace and
  					// availableSpace are stored.
  					decompressByteBuffer.getInt();
  					spaceInfo.maxSpace = decompressByteBuffer.getLong();
  					decompressByteBuffer.getLong();
  					decompressByteBuffer.getLong();
  					decompressByteBuffer.get();
  					decompressByteBuffer.get();
  					decompressByteBuffer.getInt();
  					decompressByteBuffer.getInt();
  					strLength = decompressByteBuffer.getInt();
  					if (strLength > 0) 
  					{
  						if (strLength > 4 * 1024 * 1024) 
  						{
  					    LoginManager.getInstance().notifyLixian(0, spaceInfo);
  							return;
  						} 
  						else 
  						{
  							byte[] vipPrivilegeDesc = new byte[strLength];
  							decompressByteBuffer.get(vipPrivilegeDesc);
  						}
  					}
  					spaceInfo.availableSpace = decompressByteBuffer.getLong();
  					decompressByteBuffer.getInt();

  					decompressByteBuffer.getInt();
  					decompressByteBuffer.getInt();
  					decompressByteBuffer.getInt();
  					decompressByteBuffer.getInt();
  					decompressByteBuffer.getInt();
  					
  					decompressByteBuffer.getLong();
  					// This length has no positive check. Zero reads an empty string, and a
  					// negative value throws on allocation, which the catch below reports as null.
  					strLength = decompressByteBuffer.getInt();
  					if (strLength > 4 * 1024 * 1024) 
  					{
  				    LoginManager.getInstance().notifyLixian(0, spaceInfo);
  						return;
  					}
  					byte[] channelString = new byte[strLength];
  					decompressByteBuffer.get(channelString);
  					
  					// The trailing fields are consumed as well, so a body shorter than this layout
  					// throws BufferUnderflowException and reports null instead of the parsed
  					// values.
  					decompressByteBuffer.get();
  					decompressByteBuffer.get();
  					decompressByteBuffer.getLong();
  					decompressByteBuffer.getLong();
  				}
  				
  				LoginManager.getInstance().notifyLixian(0, spaceInfo);
  			} 
  			else 
  			{
  			  LoginManager.getInstance().notifyLixian(0, null);
  			}
  		}
  		else
  		{
  		  LoginManager.getInstance().notifyLixian(0, null);
  		}
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
			LoginManager.getInstance().notifyLixian(0, null);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			LoginManager.getInstance().notifyLixian(0, null);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			LoginManager.getInstance().notifyLixian(0, null);
		}
		finally
		{
		  // Runs on every path, including the early returns for oversized strings, so the input
		  // stream is closed and the connection disconnected.
		  if (inputStream != null)
		  {
		    try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
		  }
		  if (httpUrlConnection != null)
		    httpUrlConnection.disconnect();
		}
	}
}
