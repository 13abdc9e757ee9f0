// Stand-in for the speech vendor's recognizer service (not available here): records silence and hears the text of system property "speech.heard".
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * One shared recognizer. There is no microphone here: a session records one second of silence
 * and "hears" the words of system property {@code speech.heard}, each with its following white space.
 */
public class SpeechRecognizer {
    private static final String TAG = "SpeechRecognizer";

    /** Init code when no utility with an appid was created first. */
    private static final int ERROR_NOT_INITIALIZED = 21001;
    /** Error code when nothing was heard. */
    private static final int ERROR_NO_SPEECH = 10118;
    /** Error code for a language other than zh_cn or en_us. */
    private static final int ERROR_LANGUAGE = 20005;
    private static final int DEFAULT_SAMPLE_RATE = 16000;
    private static final int MAX_SAMPLE_RATE = 384000;

    private static volatile SpeechRecognizer recognizer;

    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private boolean listening;

    private SpeechRecognizer() {
    }

    /**
     * Makes a fresh recognizer, which becomes the shared one, and tells the listener 0 when a
     * utility with an appid exists, else 21001.
     */
    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer created = new SpeechRecognizer();
        recognizer = created;
        if (initListener != null) {
            initListener.onInit(SpeechUtility.appId() != null ? 0 : ERROR_NOT_INITIALIZED);
        }
        return created;
    }

    /** The shared recognizer, or null before one was created. */
    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /** Keeps a parameter; a null value removes it. */
    public synchronized boolean setParameter(String key, String value) {
        if (key == null) {
            return false;
        }
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** The parameter's value, or null when absent. */
    public synchronized String getParameter(String key) {
        return params.get(key);
    }

    /** Starts a session (replacing any running one) and calls onBeginOfSpeech. Returns 0. */
    public int startListening(RecognizerListener l) {
        synchronized (this) {
            listener = l;
            listening = true;
        }
        if (l != null) {
            l.onBeginOfSpeech();
        }
        return 0;
    }

    public synchronized boolean isListening() {
        return listening;
    }

    /**
     * Ends the session: onEndOfSpeech, writes the (silent) recording to {@code asr_audio_path}
     * when set, then delivers what was heard as results, or an error. Does nothing when not
     * listening.
     */
    public void stopListening() {
        RecognizerListener l;
        String audioPath;
        String sampleRate;
        String language;
        synchronized (this) {
            if (!listening) {
                return;
            }
            listening = false;
            l = listener;
            listener = null;
            audioPath = params.get("asr_audio_path");
            sampleRate = params.get("sample_rate");
            language = params.get("language");
        }
        if (l != null) {
            l.onEndOfSpeech();
        }
        if (audioPath != null && !audioPath.isEmpty()) {
            try {
                writeSilentWav(new File(audioPath), parseSampleRate(sampleRate));
            } catch (IOException ex) {
                Log.w(TAG, "could not write " + audioPath + ": " + ex);
            }
        }
        if (l == null) {
            return;
        }
        if (language != null && !language.equals("zh_cn") && !language.equals("en_us")) {
            l.onError(new SpeechError(ERROR_LANGUAGE, "language not supported: " + language));
            return;
        }
        String heard = System.getProperty("speech.heard");
        String text = heard == null ? "" : heard.trim();
        if (text.isEmpty()) {
            l.onError(new SpeechError(ERROR_NO_SPEECH, "No speech was heard"));
            return;
        }
        // each word keeps the white space that follows it, so the joined pieces give the text
        String[] words = text.split("(?<=\\s)(?=\\S)");
        for (int i = 0; i < words.length; i++) {
            l.onResult(new RecognizerResult(words[i]), i == words.length - 1);
        }
    }

    private static int parseSampleRate(String value) {
        if (value != null) {
            try {
                int rate = Integer.parseInt(value.trim());
                if (rate > 0 && rate <= MAX_SAMPLE_RATE) {
                    return rate;
                }
            } catch (NumberFormatException ignored) {
                // fall back to the default
            }
        }
        return DEFAULT_SAMPLE_RATE;
    }

    /** Writes one second of silence as a PCM WAV file: mono, 16-bit, at the given rate. */
    private static void writeSilentWav(File file, int sampleRate) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        int channels = 1;
        int bitsPerSample = 16;
        int blockAlign = channels * bitsPerSample / 8;
        int byteRate = sampleRate * blockAlign;
        int dataSize = sampleRate * blockAlign;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putLe32(header, 4, 36 + dataSize);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putLe32(header, 16, 16);
        putLe16(header, 20, 1);
        putLe16(header, 22, channels);
        putLe32(header, 24, sampleRate);
        putLe32(header, 28, byteRate);
        putLe16(header, 32, blockAlign);
        putLe16(header, 34, bitsPerSample);
        putAscii(header, 36, "data");
        putLe32(header, 40, dataSize);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(header);
            out.write(new byte[dataSize]);
        } finally {
            out.close();
        }
    }

    private static void putAscii(byte[] buf, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            buf[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putLe16(byte[] buf, int at, int v) {
        buf[at] = (byte) v;
        buf[at + 1] = (byte) (v >>> 8);
    }

    private static void putLe32(byte[] buf, int at, int v) {
        putLe16(buf, at, v);
        putLe16(buf, at + 2, v >>> 16);
    }
}
