/*
 * Exercises the speech calls the engine sends to ChatSpeaker, with the text the recognizer should
 * report passed in through the speech.heard system property. It covers recording and its WAV
 * output, language and parameter settings on the shared recognizer, and the empty-path, no-speech
 * and error cases. It also checks the crash handling expected after InitSDK. Each test calls
 * InitSDK first, and the engine's callbacks are checked as an ordered list.
 */
package engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class SpeechTest extends AppTest {

    /**
     * Clears the property after each test so a later test does not hear a leftover result.
     */
    @After
    public void nothingHeard() {
        System.clearProperty("speech.heard");
    }

    private File audio() {
        return new File(activity.getCacheDir(), "voice/a.wav");
    }

    /**
     * Sets or clears the text to be heard, then starts and stops one recording at the given path.
     * A null text means nothing is heard.
     */
    private void record(String heard, String path) throws Exception {
        if (heard == null) {
            System.clearProperty("speech.heard");
        } else {
            System.setProperty("speech.heard", heard);
        }
        call("ChatSpeaker.StartRecord {\"audioPath\":\"" + path + "\"}");
        call("ChatSpeaker.StopRecord");
    }

    @Test
    public void recordingGivesTheEngineTheJoinedText() throws Exception {
        call("ChatSpeaker.InitSDK 12345");
        record("ni hao", audio().getPath());
        // The end-of-speech callback comes first with an empty argument, then the result. The file
        // must be a WAV, with RIFF in bytes 0 to 3 and WAVE in bytes 8 to 11.
        assertEquals(Arrays.asList("ChatSpeaker.onEndOfSpeech ", "ChatSpeaker.onResultOfSpeech ni hao"), engineGot());
        byte[] wav = Files.readAllBytes(audio().toPath());
        assertArrayEquals("RIFF".getBytes(), Arrays.copyOfRange(wav, 0, 4));
        assertArrayEquals("WAVE".getBytes(), Arrays.copyOfRange(wav, 8, 12));
    }

    @Test
    public void languageAndParameters() throws Exception {
        call("ChatSpeaker.InitSDK 12345");
        SpeechRecognizer asr = SpeechRecognizer.getRecognizer();
        // Each row holds the language sent, then the language and accent expected on the
        // recognizer. The three Chinese variants all give zh_cn with their own name as accent,
        // while en_us leaves the accent unset.
        String[][] cases = {{"mandarin", "zh_cn", "mandarin"}, {"cantonese", "zh_cn", "cantonese"},
            {"lmz", "zh_cn", "lmz"}, {"en_us", "en_us", null}};
        for (String[] c : cases) {
            call("ChatSpeaker.SetLanguage {\"language\":\"" + c[0] + "\"}");
            assertEquals(c[1], asr.getParameter("language"));
            assertEquals(c[2], asr.getParameter("accent"));
        }
        call("ChatSpeaker.SetParamter {\"key\":\"vad_eos\",\"value\":\"1000\"}");
        assertEquals("1000", asr.getParameter("vad_eos"));
        // An empty value must be ignored, leaving the earlier 1000 in place.
        call("ChatSpeaker.SetParamter {\"key\":\"vad_eos\",\"value\":\"\"}");
        assertEquals("1000", asr.getParameter("vad_eos"));
    }

    @Test
    public void emptyPathNothingHeardAndErrors() throws Exception {
        call("ChatSpeaker.InitSDK 12345");
        // An empty path must not start listening and must send the engine nothing, even though a
        // text is set.
        record("ni hao", "");
        assertFalse(SpeechRecognizer.getRecognizer().isListening());
        assertTrue(engineGot().isEmpty());

        record(null, audio().getPath());
        // With nothing heard, the engine gets two end-of-speech callbacks, the second carrying the
        // no-speech message, and no result.
        assertEquals(Arrays.asList("ChatSpeaker.onEndOfSpeech ", "ChatSpeaker.onEndOfSpeech No speech was heard"),
                engineGot());

        // The language is set on the recognizer directly, bypassing SetLanguage, and the last
        // callback must then be an error.
        SpeechRecognizer.getRecognizer().setParameter("language", "fr_fr");
        record("bonjour", audio().getPath());
        List<String> got = engineGot();
        assertTrue(got.toString(), got.get(got.size() - 1).startsWith("ChatSpeaker.onErrorOfSpeech "));
    }

    @Test
    public void crashIsRecordedAndHandedOn() throws Exception {
        // The same static field is set to null here and again in finally, so this test starts and
        // ends with it cleared.
        Field installed = com.iflytek.sunflower.c.e.class.getDeclaredField("c");
        installed.setAccessible(true);
        installed.set(null, null);
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        // A recording lambda becomes the default handler before InitSDK. After InitSDK, the
        // default handler is expected to write sunflower_crash.log and pass the very same
        // throwable on to that lambda.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            call("ChatSpeaker.InitSDK 12345");
            RuntimeException crash = new IllegalStateException("engine crashed");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
            String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), "sunflower_crash.log").toPath()));
            // The log must begin with the id passed to InitSDK, a tab and the exception's text,
            // and must end with the word crash.
            assertTrue(log, log.startsWith("12345\tjava.lang.IllegalStateException: engine crashed"));
            assertTrue(log, log.trim().endsWith("crash"));
        } finally {
            // Restores the process-wide handler so later tests do not inherit the one found after
            // InitSDK.
            Thread.setDefaultUncaughtExceptionHandler(original);
            installed.set(null, null);
        }
    }
}
