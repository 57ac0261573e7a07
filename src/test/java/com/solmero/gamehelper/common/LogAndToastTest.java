/*
 * Checks LogUtil output through Robolectric's ShadowLog and Global.Toast through ShadowToast.
 * While the private isDebug flag is left as it starts, the tagged methods print nothing, and only
 * dev prints, under "iLogger" and only while setDebuggable is true. Once isDebug is set by
 * reflection, w and e print under LogUtil.tag.
 */
package com.solmero.gamehelper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogAndToastTest {

    @Test
    public void withoutTheMarkerOnlyDevPrintsWhileDebuggable() {
        LogUtil.d("d");
        LogUtil.w("w");
        LogUtil.i("i");
        LogUtil.e("e");
        LogUtil.e(new Exception("thrown"));
        LogUtil.dev("dev");
        // An exception without a message is logged as the text "null", which is the second iLogger
        // entry.
        LogUtil.dev(new NullPointerException());
        LogUtil.setDebuggable(false);
        try {
            LogUtil.dev("muted");
        } finally {
            // The flags are static, so each test restores them in finally to keep later tests
            // unaffected.
            LogUtil.setDebuggable(true);
        }

        assertTrue(ShadowLog.getLogsForTag(LogUtil.tag).isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("iLogger");
        assertEquals(2, logs.size());
        assertEquals("dev", logs.get(0).msg);
        assertEquals("null", logs.get(1).msg);
    }

    @Test
    public void theMarkerTurnsOnTaggedLogs() throws Exception {
        Field isDebug = LogUtil.class.getDeclaredField("isDebug");
        isDebug.setAccessible(true);
        isDebug.set(null, true);
        try {
            LogUtil.w("careful");
            LogUtil.e("broken");
        } finally {
            isDebug.set(null, false);
        }

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogUtil.tag);
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.endsWith("-> careful"));
        // The error entry is expected to carry a source location containing ".java@", while the
        // warning only needs to end with "-> " and its message.
        assertTrue(logs.get(1).msg.contains(".java@"));
    }

    @Test
    public void toastShowsTheMessage() {
        // Toast needs Global to be initialised with a context first.
        Global.initGlobal(RuntimeEnvironment.getApplication());
        Global.Toast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
