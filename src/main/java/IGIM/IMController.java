/*
 * Wraps a speech recognizer for a game engine. InitSDK creates the SDK utility and the recognizer
 * and sets default parameters. The other methods do not hold a recognizer; each fetches the shared
 * one through getRecognizer, so InitSDK has to run first. StartRecord sets the audio path and
 * starts listening, recognized text is gathered in the static regResult, and results go to the
 * engine through EngineCallback under the "ChatSpeaker" name. SetLanguage and SetParamter change
 * recognizer parameters from JSON commands, and StopRecord ends a session in progress.
 */
package IGIM;

import Common.EngineCallback;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class IMController {

    public static void InitSDK(Context context,String appId){
        // 初始化识别引擎
        SpeechUtility.createUtility(context, "appid=" + appId);
        // 创建语音识别对象
        SpeechRecognizer mAsr = SpeechRecognizer.createRecognizer(context, new InitListener() {
            @Override
            public void onInit(int code) {
                if( code!= 0) {
                    Log.e("ChatSpeaker", "ChatSpeaker Init Error=>errCode:"+code);
                }
            }
        });
        // 总音量
        mAsr.setParameter("volume", "100");
        // 采样率
        mAsr.setParameter("sample_rate", "16000");
        // 请求超时时间
        mAsr.setParameter("speech_timeout", "15000");
        // 设置录音保存格式
        mAsr.setParameter("audio_format", "wav");
        // 设置是否使用VAD
        mAsr.setParameter("vad_enable", "1");
        // 设置VAD
        mAsr.setParameter("vad_bos", "10000");
        mAsr.setParameter("vad_eos", "3000");
        // 设置云端识别使用的语法id
        mAsr.setParameter("cloud_grammar", null);
        // 清空业务类型
        mAsr.setParameter("subject", null);
        // 设置返回结果格式，plain为纯听写文本内容
        mAsr.setParameter("result_type", "plain");
        // 清空引擎类型
        mAsr.setParameter("engine_type", null);
    }

    /**
     * Shared across sessions: StartListener resets it to empty and onResult appends each fragment,
     * so it holds the text of one session at a time.
     */
    public static String regResult;

    static void StartListener(SpeechRecognizer mAsr, JSONObject jsonThis) {
        //语音识别回调
        regResult = "";
        mAsr.startListening(new RecognizerListener() {
            @Override//开始录音
            public void onBeginOfSpeech() {
                Log.d("ChatSpeaker", "onBeginOfSpeech");
            }

            @Override//停止录音
            public void onEndOfSpeech() {
                Log.i("ChatSpeaker", "onEndOfSpeech");
                EngineCallback.Do("ChatSpeaker", "onEndOfSpeech", "");
            }

            @Override//识别结果
            public void onResult(RecognizerResult result, boolean isLast) {
                if(result == null){
                    Log.w("ChatSpeaker", "onResultOfSpeech:Unrecognizable speech!!");
                }else{
                    // Fragments are concatenated in arrival order, and only the final one (isLast)
                    // triggers the engine callback; for example, fragments "hello " and "world"
                    // deliver "hello world" once.
                    regResult += result.getResultString();
                    if (isLast){
                        EngineCallback.Do("ChatSpeaker", "onResultOfSpeech", regResult);
                    }
                }
            }

            @Override//识别出错
            public void onError(SpeechError error) {
                String errorInfo = error.getErrorDescription();//错误信息
                int errorCode = error.getErrorCode();//错误码
                // Error code 10118 is reported to the engine as onEndOfSpeech with the description
                // text; every other code goes out as onErrorOfSpeech.
                if (errorCode == 10118) {
                    //当作一次正常输入
                    EngineCallback.Do("ChatSpeaker", "onEndOfSpeech", errorInfo);
                } else {
                    //当作一次错误输入
                    EngineCallback.Do("ChatSpeaker", "onErrorOfSpeech", errorInfo);
                }
            }

            @Override//语音变化回调
            public void onVolumeChanged(int volume, byte[] data) {
                Log.d("ChatSpeaker", "onVolumeChanged");
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}

        });
    }

    public static void StartRecord(JSONObject jsonThis){
        SpeechRecognizer sr = SpeechRecognizer.getRecognizer();
        //设置音频来源
        sr.setParameter("audio_source", "1");
        // A missing "audioPath" key prints the stack trace and leaves the path empty.
        String audioPath = "";
        try {
            audioPath = jsonThis.getString("audioPath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path parameter is written before the empty check, so an empty path is still stored
        // on the recognizer even though listening does not start.
        sr.setParameter("asr_audio_path", audioPath);
        if (audioPath.isEmpty()){
            Log.e("ChatSpeaker", "ChatSpeaker StartRecord Error=>Receive a null audioPath!!");
            return;
        }
        StartListener(sr, jsonThis);
        return;
    }

    public static void StopRecord(){
        SpeechRecognizer sr = SpeechRecognizer.getRecognizer();
        // Stops only an active session; calling this when idle does nothing.
        if (sr.isListening()){
            sr.stopListening();
        }
   }

    public static void SetLanguage(JSONObject jsonThis){
        // 配置识别
        SpeechRecognizer mAsr = SpeechRecognizer.getRecognizer();
        String language = "";
        try {
            language = jsonThis.getString("language");
        } catch (JSONException e) {
            Log.e("ChatSpeaker", "ChatSpeaker SetLanguage Error=>Receive a null language!!");
            return;
        }
        // A value that matches no case, e.g. "french", leaves language and accent unchanged. en_us
        // clears the accent with null, while the three Chinese variants share zh_cn and differ
        // only by accent.
        switch (language){
            case "en_us":
                mAsr.setParameter("language", "en_us");
                mAsr.setParameter("accent", null);
                break;
            case "mandarin":
                mAsr.setParameter("language", "zh_cn");
                mAsr.setParameter("accent", "mandarin");
                break;
            case "cantonese":
                mAsr.setParameter("language", "zh_cn");
                mAsr.setParameter("accent", "cantonese");
                break;
            case "lmz":
                mAsr.setParameter("language", "zh_cn");
                mAsr.setParameter("accent", "lmz");
                break;
        }
    }

    public static void SetParamter(JSONObject jsonThis){
        SpeechRecognizer mAsr = SpeechRecognizer.getRecognizer();
        String k = "";
        String v = "";
        try {
            k = jsonThis.getString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            v = jsonThis.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing key leaves its string empty, so the parameter is applied only when both key
        // and value are present and non-empty; an empty value therefore can't be set through this
        // method.
        if( !k.isEmpty() && !v.isEmpty() ){
            mAsr.setParameter(k, v);
        }
    }

}
