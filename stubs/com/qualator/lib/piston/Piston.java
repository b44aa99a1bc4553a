// Stand-in for the host's media picker: opens the system picker for images or videos and turns its result into local file paths.
package com.qualator.lib.piston;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Piston {

    private static Context appContext;
    private final Activity activity;
    private final Fragment fragment;

    private Piston(Activity activity, Fragment fragment, Context context) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = context.getApplicationContext();
    }

    public static Piston from(Activity activity) {
        return new Piston(activity, null, activity);
    }

    public static Piston from(Fragment fragment) {
        return new Piston(null, fragment, fragment.requireContext());
    }

    public Choice choose() {
        return new Choice(this);
    }

    /**
     * Paths of the chosen files. Files given by a content provider are copied into the app's
     * cache first; an empty list when nothing was chosen.
     */
    public static ArrayList<String> forChoosePath(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = toPath(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String toPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        File dir = new File(appContext.getCacheDir(), "piston");
        dir.mkdirs();
        File out = new File(dir, System.nanoTime() + "_" + Math.abs(uri.hashCode()));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            out.delete();
            return null;
        }
    }

    public static class Choice {
        private final Piston piston;
        private boolean image = true;
        private boolean video;
        private int maxSelectable = 1;

        Choice(Piston piston) {
            this.piston = piston;
        }

        /** the host's avatar crop mode; the system picker has none */
        public Choice avatarMode(boolean on) {
            return this;
        }

        /** the host's counter display; the system picker has none */
        public Choice countMode(boolean on) {
            return this;
        }

        /** the host's in-picker camera; the system picker has none */
        public Choice withCamera(boolean on) {
            return this;
        }

        /** the host's editing tools; the system picker has none */
        public Choice withEditOptions(int options) {
            return this;
        }

        public Choice maxSelectable(int max) {
            maxSelectable = max;
            return this;
        }

        public Choice imageMode(boolean on) {
            image = on;
            return this;
        }

        public Choice videoMode(boolean on) {
            video = on;
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (image && video) {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            } else {
                intent.setType(video ? "video/*" : "image/*");
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
            if (piston.fragment != null) {
                piston.fragment.startActivityForResult(intent, requestCode);
            } else {
                piston.activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
