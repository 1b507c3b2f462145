package cn.com.talvevo.wmsupport;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.UUID;

/**
 * Helpers of WMCertManager. The "key init files" are the card module's store in the app's files
 * folder (JITMODEL_DIR); while they exist, the module holds keys that the white box's PIN opens.
 */
public class WMUtils {

    /** Folder of the card module's files under the app's files folder. */
    public static final String JITMODEL_DIR = "jitmodel";

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** Whole days from date1 to date2 (negative when date2 is earlier). */
    public static int differentDaysByMillisecond(Date date1, Date date2) {
        return (int) ((date2.getTime() - date1.getTime()) / (1000L * 3600 * 24));
    }

    /** An 8-character id from a random UUID. */
    public static String generateShortUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            int x = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
            sb.append(CHARS.charAt(x % CHARS.length()));
        }
        return sb.toString();
    }

    private static File keyInitDir(Context context) {
        return new File(context.getFilesDir(), JITMODEL_DIR);
    }

    /** true when the card module's files exist. */
    public static boolean isInited(Context context) {
        File[] files = keyInitDir(context).listFiles();
        return files != null && files.length > 0;
    }

    /** Deletes the card module's files; FileNotFoundException when there are none. */
    public static void cleanKeyInitFiles(Context context) throws FileNotFoundException {
        File[] files = keyInitDir(context).listFiles();
        if (files == null) {
            throw new FileNotFoundException(keyInitDir(context).getPath());
        }
        for (File f : files) {
            f.delete();
        }
    }
}
