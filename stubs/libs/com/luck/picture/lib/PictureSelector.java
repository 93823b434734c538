/*
 * Stand-in written for this project. It replaces PictureSelector of PictureSelector 2.x
 * (com.luck.picture.lib), which no registry serves. It is not that library's code: the picking
 * itself is left to the system picker (see PictureSelectionModel.forResult); obtainMultipleResult
 * turns its answer into readable files.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** kept to read picked content back into the cache directory */
    private static Context appContext;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        Context context = activity != null ? activity : fragment.getContext();
        if (context != null) appContext = context.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /** @param mimeType {@link com.luck.picture.lib.config.PictureMimeType#ofImage()} */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            if (fragment.getContext() != null) appContext = fragment.getContext().getApplicationContext();
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The pictures of the picker's answer: each content Uri is copied into a file in the cache
     * directory; a file Uri or a plain path is taken as it is. The compress path is that file.
     * Nothing picked or nothing readable gives an empty list.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) uris.add(uri);
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size(); i++) {
            LocalMedia media = readBack(uris.get(i), i);
            if (media != null) result.add(media);
        }
        return result;
    }

    private static LocalMedia readBack(Uri uri, int index) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = scheme == null ? uri.toString() : uri.getPath();
            if (path == null || !new File(path).canRead()) return null;
            return new LocalMedia(path);
        }
        if (appContext == null) return null;
        ContentResolver resolver = appContext.getContentResolver();
        String mimeType;
        try {
            mimeType = resolver.getType(uri);
        } catch (RuntimeException e) {
            // a provider that does not know the type: the copy is named .jpg
            mimeType = null;
        }
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (extension == null) extension = "jpg";
        File file = new File(appContext.getCacheDir(),
                "picture_" + System.currentTimeMillis() + "_" + index + "." + extension);
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) return null;
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
        return new LocalMedia(file.getAbsolutePath());
    }
}
