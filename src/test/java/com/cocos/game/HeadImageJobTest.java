package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welvaren.base.plugin.base.SelMIMEActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.PlatformServer;

/** selectSystemImg: the avatar picked in the gallery, cropped and uploaded; its link goes back by UploadImgBack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadImageJobTest {

    /** The other app answers what `asker` asked last: the image, or, for null, a cancel. */
    private static void answer(Activity asker, File image) throws Exception {
        GameStart.answer(asker, shadowOf(asker).getNextStartedActivityForResult(), image);
        GameHarness.idle();
    }

    /** The script asks for an image; the game's picker asks the gallery, where the player picks `image` (null: backs out). */
    private static void pickInGallery(File image) throws Exception {
        AppActivity game = GameHarness.controller.get();
        GameHarness.send("selectSystemImg", "{\"imageType\":\"1\"}");
        Intent picker = shadowOf(game).getNextStartedActivityForResult().intent;
        SelMIMEActivity sel = Robolectric.buildActivity(SelMIMEActivity.class, picker).setup().get();
        answer(sel, image);
        shadowOf(game).receiveResult(picker, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        GameHarness.idle();
    }

    /** A small picture in the game's cache, as a gallery or the camera gives it. */
    private static File savedImage(AppActivity game, String name) throws Exception {
        File image = new File(game.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    @Test
    public void pickedImageIsCroppedUploadedAndItsLinkAnswered() throws Exception {
        GuestLoginJobTest.loginAsGuest();
        AppActivity game = GameHarness.controller.get();
        File image = savedImage(game, "gallery.png");
        pickInGallery(image);
        answer(game, image);
        JSONObject back = new JSONObject(GameHarness.await("UploadImgBack", 15_000));
        PlatformServer.Request upload = PlatformServer.get().last("/sdk/game/upload_img");
        assertEquals("1", upload.params.get("use_type"));
        assertEquals("https://" + upload.host + "/sdk/game/head_img/", back.getString("url").replaceAll("[^/]+$", ""));
        assertTrue(back.getString("url").endsWith(".png"));
        assertEquals("1", back.getString("imageType"));
    }

    @Test
    public void cancelledPickAnswersAnEmptyLink() throws Exception {
        GameHarness.boot();
        pickInGallery(null);
        assertEquals("{\"url\":\"\",\"imageType\":\"1\"}", GameHarness.await("UploadImgBack", 15_000));
    }

    /** takePhoto: the player backs out of cropping the photo just taken; the photo stays. */
    @Test
    public void cancelledCropKeepsThePhoto() throws Exception {
        GameHarness.boot();
        AppActivity game = GameHarness.controller.get();
        File image = savedImage(game, "shot.png");
        GameHarness.send("takePhoto", "{\"imageType\":\"1\"}");
        answer(game, image);
        answer(game, null);
        assertEquals("{\"url\":\"\",\"imageType\":\"1\"}", GameHarness.await("UploadImgBack", 15_000));
        String[] photos = new File(game.getCacheDir(), "touxiang").list((dir, name) -> name.startsWith("camera_"));
        assertEquals(1, photos.length);
    }
}
