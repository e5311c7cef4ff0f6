package com.lanvelor.fnsdk.tool.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.cocos.game.AppActivity;
import com.cocos.game.GameHarness;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.tool.fnsound.impl.AudioFileMgr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.server.ToolRoutes;

/**
 * callFunByName's voice functions: record (Robolectric's recorder plays a tone), the finished
 * recording is uploaded to the voice server, downloaded back and played, each step reported in
 * OnFNServerReturnEvent as [type, state, ...].
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobTest {

    private static String call(String func, JSONObject arg) throws Exception {
        return new JSONObject().put("funcName", func).put("arg", arg == null ? "" : arg.toString()).toString();
    }

    @Test
    public void recordUploadDownloadAndPlay() throws Exception {
        GameHarness.microphone();
        AppActivity app = GameHarness.boot();
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        GameHarness.send("callFunByName", call("SetLinstenCallBack", null));
        GameHarness.send("callFunByName", call("setCallbackPlayVoice", null));
        // no "arg": the call is dropped, nothing starts
        GameHarness.send("callFunByName", "{\"funcName\":\"startRecordVoice\"}");
        assertNull(GameHarness.await("OnFNServerReturnEvent", 300));

        GameHarness.send("callFunByName", call("startRecordVoice", new JSONObject().put("roleId", "r7").put("serverId", "s3")));
        // a recording first stops any playback, which the play listener reports as stopped
        assertEquals("[3,3,\"\",\"\"]", GameHarness.await("OnFNServerReturnEvent", 3000));
        Thread.sleep(1200);
        GameHarness.send("callFunByName", call("finishRecordVoice", null));

        JSONArray record = new JSONArray(GameHarness.await("OnFNServerReturnEvent", 5000));
        assertEquals(2, record.getInt(0));
        assertEquals(0, record.getInt(1));
        assertTrue(record.getInt(2) >= 1);
        byte[] recorded = Files.readAllBytes(new File(record.getString(3)).toPath());
        assertTrue(recorded.length > 8000);
        assertEquals("RIFF", new String(recorded, 0, 4, "US-ASCII"));

        JSONArray upload = new JSONArray(GameHarness.await("OnFNServerReturnEvent", 10000));
        assertEquals(0, upload.getInt(0));
        assertEquals("success", upload.getString(3));
        String vcode = upload.getString(2);
        assertTrue(vcode, vcode.contains("Ss3Ur7T"));
        assertArrayEquals(recorded, ToolRoutes.VOICES.get(vcode));

        GameHarness.send("callFunByName", call("downloadMP3",
                new JSONObject().put("serverId", "s3").put("vcode", vcode).put("savePath", "back.wav")));
        JSONArray download = new JSONArray(GameHarness.await("OnFNServerReturnEvent", 10000));
        assertEquals(1, download.getInt(0));
        assertEquals(0, download.getInt(1));
        assertEquals(vcode, download.getString(3));
        String path = download.getString(2);
        assertArrayEquals(recorded, Files.readAllBytes(new File(path).toPath()));

        GameHarness.send("callFunByName", call("startPlayVoice", new JSONObject().put("voicePath", path)));
        JSONArray start = new JSONArray(GameHarness.await("OnFNServerReturnEvent", 3000));
        assertEquals("[3,2,\"\",\"\"]", start.toString());
        JSONArray done = new JSONArray(GameHarness.await("OnFNServerReturnEvent", 3000));
        assertNotNull(done);
        assertEquals("[3,0,\"\",\"\"]", done.toString());
    }

    /** Cleaning up with 40 days kept keeps last month's recordings and removes older ones. */
    @Test
    public void cleanupKeepsTheRecordingsOfTheDaysKeptAcrossAMonthEnd() throws Exception {
        AppActivity app = GameHarness.boot();
        File dir = AudioFileMgr.getDir(AudioFileMgr.PATH_VOICE);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, -1);
        // the last day of the previous month: 1 to 31 days ago
        File recent = new File(dir, day.format(c.getTime()));
        c.add(Calendar.DAY_OF_MONTH, -60);
        File old = new File(dir, day.format(c.getTime()));
        for (File f : new File[]{recent, old}) {
            f.mkdirs();
            Files.write(new File(f, "1_a.0").toPath(), new byte[]{1});
        }
        SsjjFNParams params = new SsjjFNParams();
        params.put("day", "40");
        params.put("maxSize", "-1");
        final boolean[] done = {false};
        SsjjFNSDK.getInstance().invoke(app, "cleanVoiceFiles", params, (code, msg, p) -> done[0] = true);
        for (int i = 0; i < 100 && !done[0]; i++) {
            GameHarness.await("never", 20);
        }
        assertTrue(done[0]);
        assertTrue(recent.exists());
        assertFalse(old.exists());
    }
}
