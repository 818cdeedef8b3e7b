package coldfusion.server;

import java.io.File;

/**
 * Update (hotfix) state of a server instance. Installed updates are the "chf" files of the
 * instance's lib/updates directory, numbered the way ClassloaderHelper reads them for the class
 * path: the number after the first five characters of the name, up to the first dot. Updates are
 * cumulative, so an instance holding a hotfix numbered at least the update id has that update.
 */
public class UpdateUtil
{
    public static boolean isUpdateInstalled(String instanceDir, String updateId, String buildNo)
    {
        int wanted;
        try {
            wanted = Integer.parseInt(updateId.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        File[] f = new File(instanceDir + File.separator + "lib" + File.separator + "updates").listFiles();
        for (int i = 0; f != null && i < f.length; i++) {
            String fn = f[i].getName();
            int dot = fn.indexOf('.');
            if (fn.startsWith("chf") && dot > 5) {
                try {
                    if (Integer.parseInt(fn.substring(5, dot)) >= wanted)
                        return true;
                } catch (NumberFormatException e) { /* not a hotfix file */ }
            }
        }
        return false;
    }
}
