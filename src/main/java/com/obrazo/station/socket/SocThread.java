/*
 * Keeps one TCP connection on a background thread and relays its traffic through two Handlers,
 * with host and port read by initdate from the SP preferences or taken from the field defaults.
 * run connects, then once a second reads what has arrived and posts it to inHandler as text with
 * what 100. Send turns hex text into bytes, writes them and reports to outHandler with what 99, or
 * with 98 plus a reconnect when no socket exists.
 */
package com.obrazo.station.socket;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocThread extends Thread{
	private String ip = "203.0.113.10";
	private int port = 1334;
	private String TAG = "socket thread";
	/**
	 * Read timeout of 10,000 milliseconds; a read that waits longer throws, and the loop's catch
	 * logs it and tries again.
	 */
	private int timeout = 10*1000;
	public  Socket client = null;
	Handler inHandler ;
	Handler outHandler ;
	/**
	 * Checked once per pass, so after it turns false run may still take up to the one-second sleep
	 * plus the read timeout to end.
	 */
	public boolean isRun=true;
	DataOutputStream out;
	DataInputStream in;
	Context ctx;
	SharedPreferences sp;
	
	private String TAG1="===Send===";//发送日志的TAG

	public SocThread(Handler handlerin,Handler handlerout,Context context){
		this.inHandler=handlerin;
		this.outHandler=handlerout;
		 this.ctx=context;
		 MyLog.i(TAG, "创建线程socket");
		 
	}
	/**连接socket*/
	public synchronized void conn(){
		// The run loop and Send both call this; a connection the other one made is kept.
		if(client!=null) return;
		try {
			initdate();
			Log.i(TAG, "连接中……");
			// If connecting throws, client stays null and run retries on its next pass.
			client = new Socket(ip, port);
			client.setSoTimeout(timeout);
			MyLog.i(TAG, "连接成功");
			out=new DataOutputStream(client.getOutputStream());
			in=new DataInputStream(client.getInputStream());
			MyLog.i(TAG, "输入输出流获取成功");
			
		}catch (UnknownHostException e) {
			MyLog.i(TAG, "连接错误UnknownHostException 重新获取");
			e.printStackTrace();
		} catch (IOException e) {
			MyLog.i(TAG, "连接服务器io错误");
			e.printStackTrace();
		}
		catch (Exception e) {
			MyLog.i(TAG, "连接服务器错误Exception："+e.getMessage());
			e.printStackTrace();
		}
	}

	public void initdate(){
		sp=ctx.getSharedPreferences("SP", Context.MODE_PRIVATE);
		ip=sp.getString("ipstr", ip);
		// The port is stored as text; a value that is not a number throws here, and conn's catch
		// leaves client null.
		port=Integer.parseInt(sp.getString("port",String.valueOf(port)) );
		MyLog.i(TAG, "获取到ip端口:"+ip+";"+port);
	}
	@Override
	public void run() {
		MyLog.i(TAG, "线程socket开始运行");
		conn();
		MyLog.i(TAG, "1.run开始");
		while(isRun){
			try {
				Thread.sleep(1000);
				
				if(null!=client){
					// Waits for data (at most the 10-second timeout) and takes what has arrived,
					// which may hold part of a frame; it is decoded with the platform charset.
					// The end of the stream means the server closed the connection: it is closed
					// here and the next loop connects again.
					byte [] b =new byte[Math.max(in.available(), 1024)];
					int n=in.read(b);
					if(n<0){
						MyLog.i(TAG,"连接已断开");
						close();
						client=null;
						continue;
					}
					String line=new String(b,0,n);
					Message msg = inHandler.obtainMessage();
					msg.obj = line;
					msg.what = 100;
					inHandler.sendMessage(msg);
				}else{
					MyLog.i(TAG,"没有可用连接");
					conn();
				}
				
			} catch (Exception e) {
				MyLog.i(TAG, "数据接收错误" + e.getMessage());
				e.printStackTrace();
			}
		}
	}
/**
 * 
16进制转换成一串byte
 * @param strIn
 * @return byte[]
 * @throws Exception
 */
public  byte[]  hexToBytes(String strIn) throws Exception {
	// Each pair of characters becomes one byte, so 3A0F gives 0x3A and 0x0F; a non-hex character
	// or an odd length throws, and Send's catch logs it.
	byte[] arrB = strIn.getBytes();
	int iLen = arrB.length;
	// 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
	byte[] arrOut = new byte[iLen / 2];
	for (int i = 0; i < iLen; i = i + 2) {
		String strTmp = new String(arrB, i, 2);
		arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
	}
	return arrOut;
}	

	public void Send(String mess){
		try { 	
			if(client!=null){
			MyLog.i(TAG1,"发送"+mess+"至"+client.getInetAddress().getHostAddress()+":"+String.valueOf(client.getPort()));
					
			byte [] b =hexToBytes(mess);			
			out.write(b);
			out.flush();
			MyLog.i(TAG1, "发送成功");
			Message msg = outHandler.obtainMessage();
			// On port 1334 outHandler receives the sent bytes; on any other port it receives the
			// original hex text.
			if(port==1334){
			msg.obj = hexToBytes(mess);
			}else{
				msg.obj = mess;
			}
			msg.what = 99;
			outHandler.sendMessage(msg);
			}else{
				MyLog.i(TAG, "client 不存在");
				Message msg = outHandler.obtainMessage();
				msg.obj = mess;
				msg.what = 98;
				outHandler.sendMessage(msg);
				MyLog.i(TAG, "连接不存在重新连接" );
				conn();
			}
		} catch (Exception e) {
			MyLog.i(TAG1, "send error");
			e.printStackTrace();
		}finally{
			MyLog.i(TAG1, "发送完毕" );
		}
		
	}

	/**
	 * client is not cleared here; run sets it to null after calling close so that conn connects
	 * again.
	 */
	public void close(){
		try {
			if (client != null) {
				MyLog.i(TAG, "close in");
				in.close();
				MyLog.i(TAG, "close out");
				out.close();
				MyLog.i(TAG, "close client");
				client.close();
			}
		} catch (Exception e) {
			MyLog.i(TAG, "close err");
			e.printStackTrace();
		}
	}
	
	
}
