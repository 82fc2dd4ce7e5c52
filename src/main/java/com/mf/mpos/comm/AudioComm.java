/*
 * Implements Comm over an audio link by delegating to static state in AudioSettings and
 * MfAudioTrack. connect parses a key=value parameter string through DeviceProfile, writes tuning
 * values into those shared static fields, then starts capture and opens the track. Received bytes
 * collect in AudioSettings.recvQueue, which available, read and flush drain. write2 hands outgoing
 * bytes to MfAudioTrack.write. Because all of this state is static, every AudioComm instance
 * shares one receive queue and one configuration.
 */
package com.mf.mpos.comm;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mf.mpos.audio.AudioSettings;
import com.mf.mpos.audio.MfAudioTrack;
import com.mf.mpos.codes.DeviceProfile;

import java.util.Map;

public class AudioComm implements Comm {
	String tag = "CommAudio";



	private String pendingAddress;

	/**
	 * 获取系统硬件特征,确定系统最优发音方式使用的参数dflag0,dflag1
	 * @param flags
	 */
	private void configureFlags(int[] flags){
		// Sets the first two slots of flags to 1 and 0, or to 1 and 1 when Build.MODEL equals one
		// specific model string; flags needs at least two elements, and connect may still override
		// either slot.
		String phone_model=Build.MODEL;
		flags[0] = 1;
		flags[1] = 0;
		if("HUAWEI G750-T01".equals(phone_model)){
			flags[0] = 1;
			flags[1] = 1;
		}
	}

	public static Map<String, String> parseParams(String params) {
		final Map<String, String> m = DeviceProfile.parseParams(params);

		return m;
	}

	
	@Override
	public boolean connect(String params) {
		// Returns early when already connected, so a repeated connect applies none of the new
		// parameters.
		if(MfAudioTrack.isconnect()){
			Log.w(tag, "connect    MfAudioTrack.isconnect()");
			return true;
		}
		final Map<String, String> m = parseParams(params);
		boolean audiosave=false;
		if(m.containsKey("audiosave")){
			if(m.get("audiosave").equals("1")==true){
				audiosave=true;
				// The ints are joined with dashes; for example {3,5,7} becomes "3-5-7".
				int[] defaultParams1 = DeviceProfile.buildParams(params);
				String str_params="";
				for(int i=0;i<defaultParams1.length;i++){
					if(i!=0) str_params+="-";	
					str_params+=defaultParams1[i];
				}
				AudioSettings.paramsText = str_params;
			}
		}
		int nType=0;
		if(m.containsKey("setBpsBase")){
			nType=Integer.parseInt(m.get("setBpsBase"));
			// Only 0 or 1 is kept; for example setBpsBase=2 falls back to 0.
			if(nType<0 || nType>1){
				nType=0;
			}
		}
		// sendleading, sendleading2 and nMaxVolume change only when their key is present, so
		// earlier values survive; nsendpacksize, audioSource and sendmode reset to 0, 1 and 0 when
		// absent. A non-numeric value makes Integer.parseInt throw out of connect.
		if(m.containsKey("sendleading")){
			MfAudioTrack.sendLeading=Integer.parseInt(m.get("sendleading"));
		}
		if(m.containsKey("sendleading2")){
			MfAudioTrack.sendLeading2=Integer.parseInt(m.get("sendleading2"));
		}
		if(m.containsKey("nMaxVolume")){
			MfAudioTrack.maxVolume=Integer.parseInt(m.get("nMaxVolume"));
		}
		if(m.containsKey("nsendpacksize")){
			MfAudioTrack.sendPackSize=Integer.parseInt(m.get("nsendpacksize"));
		}else{
			MfAudioTrack.sendPackSize=0;
		}
		int[] defaultParams = new int[3];
		configureFlags(defaultParams);
		if(m.containsKey("dflag0")){
			defaultParams[0] = Integer.parseInt(m.get("dflag0"));
		}
		if(m.containsKey("dflag1")){
			defaultParams[1] = Integer.parseInt(m.get("dflag1"));
		}
		if(m.containsKey("audioSource")){
		  AudioSettings.audioSource = Integer.parseInt(m.get("audioSource"));
		}else {
			AudioSettings.audioSource = 1;
		}
		if(m.containsKey("sendmode")){
			MfAudioTrack.sendMode = Integer.parseInt(m.get("sendmode"));
		}else {
			MfAudioTrack.sendMode = 0;
		}

		AudioSettings.setFlags(defaultParams);
		AudioSettings.setBpsBase(nType);//收音上因为手机性能的不同导致收音组长不一致,为了统一设置存储偏移量的基准
		AudioSettings.start(audiosave, false);
		MfAudioTrack.open();
		//等待连接
		try {
			// The result is whatever isconnect reports after about 100 ms; an interrupt is only
			// logged.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return MfAudioTrack.isconnect();
	}


	
	@Override
	public void disconnect() {
		AudioSettings.stop();
		MfAudioTrack.running = false;
	}

	@Override
	public int write2(byte[] data, int offset,int length) {
		//Normal mode
		AudioSettings.testMode = false;
		byte[] real_data = new byte[length];
		for (int i = 0; i < length; i++) {
			// Throws if offset+length runs past the end of data; the count returned is always
			// length.
			real_data[i] = data[offset + i];
		}
		MfAudioTrack.write(real_data);
		return length;
	}


	@Override
	public int available() {
		return AudioSettings.recvQueue.size();
	}

	@Override
	public int read(byte[] cmd, int index, int length) {
		int i = 0;
		// Copies bytes into cmd starting at index and stops when the queue empties, so it may
		// return fewer than length, or 0.
		for(i=0;i<length;i++){
			if(!AudioSettings.recvQueue.isEmpty()){
				cmd[i+index] = AudioSettings.recvQueue.poll();
			}else{
				break;
			}
		}
		return i;
	}

	@Override
	public void init(Context ctx) {
		MfAudioTrack.init(ctx);
	}


	@Override
	public void close() {
		this.disconnect();
		MfAudioTrack.release();
	}

	@Override
	public boolean isConnected() {
		return MfAudioTrack.isconnect();
	}

	@Override
	public void flush() {
		// Discards queued bytes in 1024-byte reads until available reports none.
		while(available()>0){
			byte[] tmp = new byte[1024];;
			read(tmp, 0,tmp.length);
		}
	}

}
