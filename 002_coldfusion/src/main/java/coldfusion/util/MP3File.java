package coldfusion.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import coldfusion.vfs.VFSFileFactory;

/**
 * Reads the play length of an MP3 file from its first frame: the frame count of a Xing/Info or
 * VBRI header when there is one, otherwise the audio length at the first frame's constant
 * bit rate. A leading ID3v2 tag is skipped.
 */
public class MP3File {

    // bit rates in kbit/s by [version is MPEG1 ? 0 : 1][layer - 1][index]
    private static final int[][][] BITRATES = {
        {
            { 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
            { 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
            { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 } },
        {
            { 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
            { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 },
            { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } } };

    // sample rates in Hz by [version bits][index]: 0 = MPEG2.5, 2 = MPEG2, 3 = MPEG1
    private static final int[][] SAMPLE_RATES = {
        { 11025, 12000, 8000 }, null, { 22050, 24000, 16000 }, { 44100, 48000, 32000 } };

    /**
     * Set once in the constructor, so later calls never touch the file.
     */
    private final double duration;

    public MP3File(String path) throws IOException, InvalidMP3FormatException {
        // The length is read first because the constant bit rate estimate counts bytes from the
        // first frame header to this length.
        File file = VFSFileFactory.getFileObject(path);
        long length = file.length();
        InputStream in = new BufferedInputStream(VFSFileFactory.getInputStream(file));
        try {
            duration = readDuration(new DataInputStream(in), length);
        } finally {
            in.close();
        }
    }

    /** the play length in seconds */
    public double getDuration() {
        return duration;
    }

    private static double readDuration(DataInputStream in, long length) throws IOException, InvalidMP3FormatException {
        long pos = 0;
        byte[] head = new byte[10];
        // The mark lets a file without an ID3v2 tag be read again from byte 0.
        in.mark(10);
        if (read(in, head) == 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
            // ID3v2: the tag size is a 28 bit synchsafe integer after the 10 byte header
            int size = ((head[6] & 0x7f) << 21) | ((head[7] & 0x7f) << 14) | ((head[8] & 0x7f) << 7) | (head[9] & 0x7f);
            // Flag bit 4 means a 10 byte footer follows, and the tag size does not include it.
            if ((head[5] & 0x10) != 0)
                size += 10; // footer
            skip(in, size);
            // pos counts the bytes consumed. Example: size bytes 00 00 02 01 give 2*128 + 1 = 257,
            // so the frame search starts at byte 267.
            pos = 10 + size;
        } else {
            in.reset();
        }

        // find the first frame header: 11 sync bits, a known version, layer, bit rate and sample rate
        int b0 = in.read();
        // pos stays one past the last byte read, so the 0xFF byte of a match is at pos - 2.
        pos++;
        while (true) {
            if (b0 < 0)
                throw new InvalidMP3FormatException();
            int b1 = in.read();
            pos++;
            if (b1 < 0)
                throw new InvalidMP3FormatException();
            if (b0 == 0xff && (b1 & 0xe0) == 0xe0) {
                // b2 and b3 are read after the mark. If the candidate is rejected, reset puts them
                // back, so the scan moves on by one byte only.
                in.mark(2);
                int b2 = in.read();
                int b3 = in.read();
                // Once the stream has ended both reads return -1, so checking b3 covers b2 too.
                if (b3 < 0)
                    throw new InvalidMP3FormatException();
                int version = (b1 >> 3) & 3;
                int layer = 4 - ((b1 >> 1) & 3);
                int bitrateIndex = (b2 >> 4) & 0xf;
                int rateIndex = (b2 >> 2) & 3;
                // Version 1, layer 4, bit rate indexes 0 and 15 and rate index 3 would hit the
                // null row, index past the tables or give a bit rate of 0 in the final division.
                if (version != 1 && layer != 4 && bitrateIndex != 0 && bitrateIndex != 15 && rateIndex != 3) {
                    return frameDuration(in, length, pos - 2, version, layer, bitrateIndex, rateIndex, b3);
                }
                in.reset();
            }
            b0 = b1;
        }
    }

    private static double frameDuration(DataInputStream in, long length, long frameStart, int version, int layer,
            int bitrateIndex, int rateIndex, int b3) throws IOException {
        boolean mpeg1 = version == 3;
        int sampleRate = SAMPLE_RATES[version][rateIndex];
        int bitrate = BITRATES[mpeg1 ? 0 : 1][layer - 1][bitrateIndex] * 1000;
        int samplesPerFrame = layer == 1 ? 384 : (layer == 3 && !mpeg1) ? 576 : 1152;
        // Channel mode 3 is single channel, which shortens the Layer III side information.
        boolean mono = ((b3 >> 6) & 3) == 3;

        // the rest of the first frame may hold a Xing/Info (after the side information) or a
        // VBRI header (32 bytes after the frame header) with the frame count
        byte[] frame = new byte[64];
        // Offsets in frame count from the end of the 4 byte frame header. n is below 64 for a
        // short file.
        int n = read(in, frame);
        int sideInfo = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
        // Bytes 0 to 11 after the side information (tag, flags word, frame count) must all have
        // been read.
        if (layer == 3 && sideInfo + 12 <= n) {
            String tag = new String(frame, sideInfo, 4, "ISO-8859-1");
            // Bit 0 of the big-endian flags word, in its last byte, says whether the frame count
            // is present.
            if ((tag.equals("Xing") || tag.equals("Info")) && (frame[sideInfo + 7] & 1) != 0) {
                long frames = int32(frame, sideInfo + 8);
                // Example: 1000 frames of 1152 samples at 44100 Hz give about 26.12 s.
                return frames * samplesPerFrame / (double) sampleRate;
            }
        }
        // VBRI keeps its frame count 14 bytes after its tag, so 18 bytes past offset 32 must have
        // been read.
        if (32 + 18 <= n && new String(frame, 32, 4, "ISO-8859-1").equals("VBRI")) {
            long frames = int32(frame, 32 + 14);
            return frames * samplesPerFrame / (double) sampleRate;
        }
        // Example: 1,000,000 bytes from the frame start to the end of the file at 128000 bit/s
        // give 62.5 s.
        return (length - frameStart) * 8 / (double) bitrate;
    }

    private static long int32(byte[] b, int off) {
        // Unsigned big-endian. The long cast keeps counts of 2^31 and above positive.
        return ((long) (b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    /**
     * Reads until the array is full or the stream ends, and returns the count read, which may be
     * short.
     */
    private static int read(InputStream in, byte[] b) throws IOException {
        int n = 0;
        while (n < b.length) {
            int r = in.read(b, n, b.length - n);
            if (r < 0)
                break;
            n += r;
        }
        return n;
    }

    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            // skip can return 0 before the end. A single read then tells a stalled stream from its
            // end, and only the end throws.
            long s = in.skip(count);
            if (s <= 0) {
                if (in.read() < 0)
                    throw new EOFException();
                s = 1;
            }
            count -= s;
        }
    }

    /** The file holds no MPEG audio frame. */
    public static class InvalidMP3FormatException extends Exception {
        public InvalidMP3FormatException() {
            super("No MPEG audio frame found");
        }
    }
}
