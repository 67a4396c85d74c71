/*
 * Keeps string values as files in one cache directory, one file per key, and enforces a size limit
 * and a count limit by evicting the entry with the oldest recorded time. getForDir hands out one
 * CacheStore per directory. Its DiskCache tracks each file's time in modifiedTimes and keeps
 * totalSize and fileCount in step with it, while a background scan adds files already on disk.
 * getAsString reads a file and refreshes its time; putAsString forgets the old size, writes the
 * file, then records it, evicting first as needed. A value that starts with a header holding a
 * save time and a timeout in seconds is treated as expiring: once the timeout has passed, reads
 * return an empty string and delete the file.
 */
package app.device;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class CacheStore {
    /**
     * Shared instances are keyed by the directory's absolute path plus "_" and the process id.
     * Repeated calls with the same directory return the same object, and the limits passed on the
     * first call stay in force.
     */
    private static Map<String, CacheStore> instances = new HashMap<>();
    private DiskCache diskCache;

    private CacheStore(File cacheDir, long maxSize, int maxCount) {
        // Throws RuntimeException when the directory is missing and can't be created, so a
        // constructed store always has its directory.
        if (!cacheDir.exists() && !cacheDir.mkdirs())
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        this.diskCache = new DiskCache(cacheDir, maxSize, maxCount);
    }

    public static CacheStore getDefault(Context context) {
        return getNamed(context, "ACache");
    }

    public static CacheStore getNamed(Context context, String name) {
        // Named stores live under the app cache directory, with a limit of 50,000,000 bytes of
        // total file length and a count limit of Integer.MAX_VALUE.
        return getForDir(new File(context.getCacheDir(), name), 50000000L, Integer.MAX_VALUE);
    }

    public static CacheStore getForDir(File cacheDir, long maxSize, int maxCount) {
        DeviceUtils.createDirIfAbsent(cacheDir);
        // The lookup and the insert build the same key, because a File's string form is its path.
        CacheStore cacheStore = instances.get(cacheDir.getAbsoluteFile() + pidSuffix());
        if (cacheStore == null) {
            cacheStore = new CacheStore(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + pidSuffix(), cacheStore);
        }
        return cacheStore;
    }

    private static String pidSuffix() {
        int pid = android.os.Process.myPid();
        StringBuilder suffix = new StringBuilder("_");
        suffix.append(pid);
        return suffix.toString();
    }

    /**
     * Returns the stored text, or an empty string when the file is missing, expired or unreadable.
     * Lines are joined with their line breaks dropped, so a two-line value reads back as one line.
     */
    public String getAsString(String key) {
        BufferedReader bufferedReader = null;
        boolean remove = false;
        try {
            // Touching happens first, so the file's time is refreshed even when the entry turns
            // out to be missing or expired.
            File cache = diskCache.touchFile(key);
            if (!cache.exists())
                return "";

            String rtn = "";
            String tmp;
            bufferedReader = new BufferedReader(new FileReader(cache));
            while ((tmp = bufferedReader.readLine()) != null) {
                rtn = rtn + tmp;
            }
            // An expired entry is removed in the finally block, after the reader has been closed.
            if (CacheUtils.isExpiredText(rtn)) {
                remove = true;
                return "";
            }
            // Strips the header when one is present; text without a valid header comes back whole.
            return CacheUtils.extractData(rtn);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (remove)
                remove(key);
        }
        return "";
    }

    /**
     * Stores the value exactly as given, so expiry applies only when the caller has put a header
     * in front of it.
     */
    public void putAsString(String key, String value) {
        File file = diskCache.fileFor(key);
        // Forgetting before the write subtracts the old file's length while it still has that
        // length, so overwriting a key is not counted twice.
        diskCache.forgetFile(file);
        BufferedWriter bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedWriter(new FileWriter(file), 1024);
            bufferedOutputStream.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs even when the write failed, so whatever length the file now has, and a fresh
            // time, enter the totals.
            diskCache.recordFile(file);
        }
    }

    public boolean remove(String key) {
        return diskCache.removeEntry(key);
    }

    /**
     * Deletes the entry stored under the key "isLogin".
     */
    public void clearLogin() {
        remove("isLogin");
    }

    /**
     * Holds the size and count totals and a file-to-time map for one directory. The map is the set
     * of tracked files and drives eviction.
     */
    public class DiskCache {
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        private final long sizeLimit;
        private final int countLimit;
        private final Map<File, Long> modifiedTimes = Collections
                .synchronizedMap(new HashMap<File, Long>());
        protected File cacheDir;

        private DiskCache(File cacheDir, long sizeLimit, int countLimit) {
            this.cacheDir = cacheDir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            scanExisting();
        }

        /**
         * Runs on a new thread, so the totals start at zero and grow only once the scan ends.
         * Files already in the map, such as ones written in the meantime, are skipped so they are
         * not counted twice.
         */
        private void scanExisting() {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    File[] fileArr = cacheDir.listFiles();
                    int tmpSize = 0;
                    int count = 0;
                    if (fileArr != null) {
                        for (File f : fileArr) {
                            synchronized (modifiedTimes) {
                                if (modifiedTimes.containsKey(f))
                                    continue;
                                modifiedTimes.put(f, f.lastModified());
                            }
                            tmpSize += sizeOf(f);
                            count += 1;
                        }
                        totalSize.addAndGet(tmpSize);
                        fileCount.addAndGet(count);
                    }
                }
            }).start();
        }

        private long sizeOf(File file) {
            return file.length();
        }

        /**
         * Sets the file's modified time to now, but updates the map only for files already
         * tracked, so an untracked file is not added here.
         */
        private File touchFile(String key) {
            File file = fileFor(key);
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            synchronized (modifiedTimes) {
                if (modifiedTimes.containsKey(file))
                    modifiedTimes.put(file, currentTime);
            }
            return file;
        }

        /**
         * The file name is the decimal hashCode of the key, so keys with equal hash codes share
         * one file.
         */
        private File fileFor(String key) {
            return new File(cacheDir, key.hashCode() + "");
        }

        /**
         * Evicts until one more file fits the count limit, then until the new length fits the size
         * limit. Example: with a limit of 100, a total of 90, a new file of 20 and an oldest file
         * of 30, one eviction leaves 60, and since 60 + 20 fits, the total becomes 80.
         */
        private void recordFile(File file) {
            int iFileCount = fileCount.get();
            while (iFileCount + 1 > countLimit) {
                long removedFileSize = evictOldest();
                iFileCount = fileCount.addAndGet(-1);
                totalSize.addAndGet(-removedFileSize);
            }
            iFileCount = fileCount.addAndGet(1);
            long newFileSize = sizeOf(file);
            long iTotalSize = totalSize.get();
            while (iTotalSize + newFileSize > sizeLimit) {
                long removedFileSize = evictOldest();
                iTotalSize = totalSize.addAndGet(-removedFileSize);
            }
            totalSize.addAndGet(newFileSize);
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            modifiedTimes.put(file, currentTime);
        }

        /**
         * Returns the result of the delete, so it is false when no file exists for the key; the
         * totals drop only if the file was tracked.
         */
        private boolean removeEntry(String key) {
            File file = fileFor(key);
            forgetFile(file);
            return file.delete();
        }

        /**
         * Uses the file's length at call time, so it must run before the file is overwritten or
         * deleted.
         */
        private void forgetFile(File file) {
            if (modifiedTimes.remove(file) != null) {
                totalSize.addAndGet(-sizeOf(file));
                fileCount.addAndGet(-1);
            }
        }

        /**
         * Returns the size of the file with the smallest recorded time, or 0 when nothing is
         * recorded. The map entry is dropped when the delete succeeds or the file is already gone.
         */
        private long evictOldest() {
            long removeSize = 0L;
            if (modifiedTimes.isEmpty())
                return removeSize;
            File oldestFile = null;
            Long minTime = null;
            Set<Map.Entry<File, Long>> implFiles = modifiedTimes.entrySet();
            // Iterating the entry set of a synchronized map needs the map's lock. The scan keeps
            // the smallest time, and the strict comparison lets the first entry met win a tie.
            synchronized (modifiedTimes) {
                for (Map.Entry<File, Long> entry : implFiles) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        minTime = entry.getValue();
                    } else {
                        Long modifyTime = entry.getValue();
                        if (modifyTime < minTime) {
                            minTime = modifyTime;
                            oldestFile = entry.getKey();
                        }
                    }
                }
            }
            removeSize = sizeOf(oldestFile);
            if (oldestFile.delete() || !oldestFile.exists())
                modifiedTimes.remove(oldestFile);
            return removeSize;
        }
    }

    private static class CacheUtils {
        /**
         * Returns the text after the first space when the header is valid, otherwise the input
         * unchanged.
         */
        private static String extractData(String rtn) {
            if (rtn != null) {
                byte[] data = rtn.getBytes();
                if (isValidHeader(data)) {
                    String val = rtn.substring(rtn.indexOf(' ') + 1, rtn.length());
                    return val;
                } else
                    return rtn;
            } else
                return rtn;
        }

        /**
         * Copies bytes from index from up to but not including to. If to runs past the end, the
         * remaining bytes stay zero; a to before from throws.
         */
        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0) throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }

        /**
         * Returns the save-time digits (bytes 0 to 12) and the timeout text between the '-' and
         * the first space, or null without a valid header. Example: "0000000001000-60 x" gives
         * "0000000001000" and "60".
         */
        private static String[] splitFields(byte[] source) {
            String[] rtn = null;
            if (isValidHeader(source)) {
                String timeStr = new String(
                        copyRange(source, 0, 13));
                String timeoutStr = new String(copyRange(source, 14,
                        indexOfChar(source, ' ')));
                rtn = new String[2];
                rtn[0] = timeStr;
                rtn[1] = timeoutStr;
            }
            return rtn;
        }

        // Header: 13-digit save time, '-', timeout in seconds, then a space before the data
        private static boolean isValidHeader(byte[] original) {
            boolean isValid = false;
            // Requires more than 15 bytes, a '-' at index 13 and the first space after index 14,
            // so the timeout has at least one digit.
            if (original != null && original.length > 15) {
                byte temp = original[13];
                boolean isSplit = (temp == '-');
                int i = indexOfChar(original, ' ');
                if (isSplit && i > 14)
                    isValid = true;
            }
            return isValid;
        }

        /**
         * Compares each byte with the char and returns the index of the first match, or -1 when
         * there is none.
         */
        private static int indexOfChar(byte[] original, char s) {
            int pos = -1;
            for (int i = 0; i < original.length; i++) {
                if (original[i] == s) {
                    pos = i;
                    break;
                }
            }
            return pos;
        }

        private static boolean isExpiredText(String rtn) {
            return isExpired(rtn.getBytes());
        }

        /**
         * Leading zeros are stripped before parsing, and the entry is expired once now passes the
         * save time plus the timeout times 1000. Example: "0000000001000-60" expires once the
         * clock exceeds 61000 ms. Text without a header never expires.
         */
        private static boolean isExpired(byte[] data) {
            String[] timeInfo = splitFields(data);
            if (null != timeInfo && timeInfo.length == 2) {
                String time = timeInfo[0];
                while (time.startsWith("0")) {
                    time = time.substring(1, time.length());
                }
                Long saveTimeMillis = Long.valueOf(time);
                Long deleteAfter = Long.valueOf(timeInfo[1]);
                if (System.currentTimeMillis() > (saveTimeMillis + deleteAfter * 1000)) {
                    return true;
                }
            }
            return false;
        }
    }
}
