// Stand-in for the speech vendor's recognizer callbacks (not available here): the events of one listening session.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    /** One piece of recognized text; {@code isLast} is true on the final piece. */
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onVolumeChanged(int volume, byte[] data);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
