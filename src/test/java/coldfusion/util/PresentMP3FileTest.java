package coldfusion.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The play length cfpresentationslide takes from an audio file when no duration is given. */
class PresentMP3FileTest {

    @TempDir
    Path dir;

    // MPEG1 layer III, 128 kbit/s, 44100 Hz, stereo: 417 bytes a frame
    private static final byte[] HEADER = { (byte) 0xff, (byte) 0xfb, (byte) 0x90, 0x00 };

    private String write(String name, byte[] data) throws Exception {
        Path p = dir.resolve(name);
        Files.write(p, data);
        return p.toString();
    }

    @Test
    void aConstantBitRateFileLastsItsAudioBytesAtTheBitRate() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // an ID3v2 tag of 20 bytes (synchsafe size) before the audio
        out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20 });
        out.write(new byte[20]);
        // 144 × 128000 / 44100 = 417.9, which truncates to 417 bytes while the padding bit is
        // clear.
        byte[] frame = new byte[417];
        System.arraycopy(HEADER, 0, frame, 0, 4);
        for (int i = 0; i < 160; i++)
            out.write(frame); // 66720 bytes = 533760 bits = 4.17 s at 128 kbit/s
        MP3File mp3 = new MP3File(write("cbr.mp3", out.toByteArray()));
        assertEquals(4.17, mp3.getDuration(), 0.001);
    }

    @Test
    void aXingHeaderGivesTheFrameCount() throws Exception {
        byte[] frame = new byte[417];
        System.arraycopy(HEADER, 0, frame, 0, 4);
        int at = 4 + 32; // after the stereo side information
        frame[at] = 'X'; frame[at + 1] = 'i'; frame[at + 2] = 'n'; frame[at + 3] = 'g';
        // The four flag bytes follow "Xing", and bit 1 of the last one says a frame count follows.
        // That count is at + 8 to at + 11, big-endian.
        frame[at + 7] = 1; // frame count present
        frame[at + 10] = 0x03; frame[at + 11] = (byte) 0x75; // 885 frames of 1152 samples
        MP3File mp3 = new MP3File(write("vbr.mp3", frame));
        // 885 × 1152 / 44100 ≈ 23.12 s. The file is a single 417-byte frame, so only the Xing
        // count can give this length.
        assertEquals(885 * 1152 / 44100.0, mp3.getDuration(), 0.001);
    }

    @Test
    void aFileWithoutAudioFramesIsNotMp3() throws Exception {
        String path = write("text.mp3", "no audio here".getBytes("ISO-8859-1"));
        assertThrows(MP3File.InvalidMP3FormatException.class, () -> new MP3File(path));
    }
}
