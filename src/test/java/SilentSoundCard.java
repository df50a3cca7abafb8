/*
 * Supplies, through the javax.sound.sampled provider interface, a mixer with one kind of source
 * line that discards samples while sleeping for as long as they would take to play. getMixer hands
 * out a new Card for any info, and Card.getLine returns a new Output for any line info. Each
 * Output keeps its own format and count of written frames, and reports its positions from that
 * count.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Test stand-in for the sound card that a test machine lacks: one mixer whose output lines take
 * the samples at the pace a card would and play nothing, so that Java's MIDI synthesizer opens and
 * the emulator's MIDI players run for real.
 */
public class SilentSoundCard extends MixerProvider {
    static final Mixer.Info INFO = new Mixer.Info("Silent sound card", "tests", "plays nothing", "1") {};

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return new Card();
    }

    static class Card implements Mixer {
        /**
         * The only advertised line: 44.1 kHz, 16-bit, stereo, signed, little-endian, four bytes a
         * frame.
         */
        private final DataLine.Info output = new DataLine.Info(SourceDataLine.class, new AudioFormat(44100, 16, 2, true, false));

        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] {output}; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0]; }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        /**
         * Accepts any SourceDataLine request, whatever format it asks for.
         */
        public boolean isLineSupported(Line.Info info) { return info.getLineClass() == SourceDataLine.class; }
        public Line getLine(Line.Info info) { return new Output(); }
        /**
         * NOT_SPECIFIED tells callers there is no limit on lines.
         */
        public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) {}
        public void unsynchronize(Line[] lines) {}
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
        public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        public void open() {}
        public void close() {}
        /**
         * Reports open even before open is called.
         */
        public boolean isOpen() { return true; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type control) { return false; }
        public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
        public void addLineListener(LineListener listener) {}
        public void removeLineListener(LineListener listener) {}
    }

    /** An output line that consumes its samples in real time. */
    static class Output implements SourceDataLine {
        private AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
        private boolean open, running;
        private long frames;

        /**
         * The buffer size asked for is ignored; getBufferSize and available always report 4096.
         */
        public void open(AudioFormat f, int bufferSize) { open(f); }
        public void open(AudioFormat f) { format = f; open = true; }
        public void open() { open = true; }
        public int write(byte[] b, int off, int len) {
            // Counts whole frames of the current format. For example, 4096 bytes at four bytes a
            // frame are 1024 frames, slept as 1024 * 1000 / 44100, about 23.2 ms, which the cast
            // cuts down to 23.
            int n = len / format.getFrameSize();
            frames += n;
            try {
                Thread.sleep((long) (n * 1000 / format.getFrameRate()));
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still reports every byte as written.
                Thread.currentThread().interrupt();
            }
            // Returns len even when len holds a partial frame, which is not counted.
            return len;
        }
        public void drain() {}
        public void flush() {}
        public void start() { running = true; }
        public void stop() { running = false; }
        public boolean isRunning() { return running; }
        public boolean isActive() { return running; }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return 4096; }
        public int available() { return 4096; }
        public int getFramePosition() { return (int) frames; }
        public long getLongFramePosition() { return frames; }
        /**
         * Positions come from the frame count alone: 44100 frames report 1,000,000 microseconds.
         */
        public long getMicrosecondPosition() { return (long) (frames * 1000000 / format.getFrameRate()); }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        public Line.Info getLineInfo() { return new DataLine.Info(SourceDataLine.class, format); }
        public void close() { open = false; }
        public boolean isOpen() { return open; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type control) { return false; }
        /**
         * Throws, as the Line interface allows for an unsupported control, since no control is
         * offered.
         */
        public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
        public void addLineListener(LineListener listener) {}
        public void removeLineListener(LineListener listener) {}
    }
}
