/*
 * Writes an animated GIF89a stream. start writes the header. Each addFrame reduces one bitmap to a
 * local palette of at most 256 colours, maps its pixels to palette indices and LZW-compresses
 * them. finish writes the trailer. The logical screen and the loop block go out with the first
 * frame, so their size comes from that frame and setRepeat must be called before it. Delay,
 * disposal and transparency are read again for each frame's control block, and the bit and
 * sub-block buffers are fields reset for every frame.
 */
package org.zendanex.xuancaiziti.engine;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GIF89a编码器：每帧一个局部色表（至多256色），图像数据用LZW压缩
 */
public class AnimatedGifEncoder {

	private OutputStream out;
	private int delay = 0; // 帧间隔，单位1/100秒
	private int repeat = -1; // -1不循环，0无限循环
	/**
	 * At -1, writeGraphicControl picks the disposal from whether a transparent colour is set; any
	 * other value is masked to its low three bits.
	 */
	private int dispose = -1;
	private int sample = 10; // 取色表时的采样步长
	private Integer transparent = null; // 透明色（RGB）
	private boolean started = false;
	private boolean firstFrame = true;

	public boolean start(OutputStream os) {
		out = os;
		firstFrame = true;
		try {
			writeString("GIF89a");
			started = true;
		} catch (IOException e) {
			started = false;
		}
		return started;
	}

	// 毫秒
	public void setDelay(int ms) {
		// Converts milliseconds to the GIF's hundredths of a second with rounding: 500 ms gives 50
		// and 14 ms gives 1.
		delay = Math.round(ms / 10.0f);
	}

	public void setQuality(int quality) {
		// Values below 1 become 1, which samples every pixel when building the palette.
		sample = Math.max(1, quality);
	}

	public void setRepeat(int iter) {
		repeat = iter;
	}

	public void setDispose(int code) {
		dispose = code;
	}

	public void setTransparent(int color) {
		// Alpha is dropped so the colour compares equal to pixels masked the same way.
		transparent = color & 0xffffff;
	}

	public boolean addFrame(Bitmap im) {
		// Frames are refused before start succeeds and after finish.
		if (im == null || !started) {
			return false;
		}
		int w = im.getWidth();
		int h = im.getHeight();
		int[] pixels = new int[w * h];
		im.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			if (firstFrame) {
				writeScreen(w, h);
				firstFrame = false;
			}
			int[] palette = buildPalette(pixels);
			// Smallest table-size exponent that holds the palette, at least 1: 3 colours give
			// depth 2 (4 slots), and 256 give depth 8.
			int depth = 1;
			while ((1 << depth) < palette.length) {
				depth++;
			}
			byte[] indices = mapPixels(pixels, palette);
			// When a transparent colour is set it is the palette's last entry, so its index is the
			// length minus one.
			writeGraphicControl(palette.length - 1);
			// 图像描述符：局部色表
			out.write(0x2c);
			writeShort(0);
			writeShort(0);
			writeShort(w);
			writeShort(h);
			// The packed field marks a local colour table of 2^depth entries.
			out.write(0x80 | (depth - 1));
			for (int i = 0; i < (1 << depth); i++) {
				// Slots past the palette are padded with black to fill the 2^depth table.
				int c = i < palette.length ? palette[i] : 0;
				out.write((c >> 16) & 0xff);
				out.write((c >> 8) & 0xff);
				out.write(c & 0xff);
			}
			// The LZW minimum code size may not be below 2, so a one-bit palette still uses 2.
			writeLzw(indices, Math.max(2, depth));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean finish() {
		if (!started) {
			return false;
		}
		// Cleared first, so later addFrame and finish calls fail even if writing the trailer
		// throws.
		started = false;
		try {
			// The stream is flushed but left open for the caller to close.
			out.write(0x3b);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private void writeScreen(int w, int h) throws IOException {
		writeShort(w);
		writeShort(h);
		// The background index and the pixel aspect ratio follow as zero.
		out.write(0x70); // 无全局色表，8位色彩分辨率
		out.write(0);
		out.write(0);
		// The loop block holds sub-block id 1 and the repeat count as a little-endian short, where
		// 0 means endless.
		if (repeat >= 0) {
			out.write(0x21);
			out.write(0xff);
			out.write(11);
			writeString("NETSCAPE2.0");
			out.write(3);
			out.write(1);
			writeShort(repeat);
			out.write(0);
		}
	}

	private void writeGraphicControl(int transIndex) throws IOException {
		out.write(0x21);
		out.write(0xf9);
		out.write(4);
		// With no explicit disposal, frames with a transparent colour use 2 (restore to
		// background) and all others use 0.
		int disp = dispose >= 0 ? dispose & 7 : (transparent != null ? 2 : 0);
		out.write((disp << 2) | (transparent != null ? 1 : 0));
		writeShort(delay);
		out.write(transparent != null ? transIndex : 0);
		out.write(0);
	}

	/**
	 * 按采样步长统计颜色（每通道取高5位归类），取出现最多的至多256色（有透明色时255色，透明色放最后）
	 */
	private int[] buildPalette(int[] pixels) {
		final Map<Integer, long[]> buckets = new HashMap<Integer, long[]>();
		for (int i = 0; i < pixels.length; i += sample) {
			int rgb = pixels[i] & 0xffffff;
			if (transparent != null && rgb == transparent) {
				continue;
			}
			// Packs the top five bits of each channel into a 15-bit key: 0xFF8040 gives 11111,
			// 10000 and 01000, so the key is 0x7E08. Each bucket keeps channel sums and a count,
			// and its palette entry is their average.
			int key = ((rgb >> 9) & 0x7c00) | ((rgb >> 6) & 0x3e0) | ((rgb >> 3) & 0x1f);
			long[] sum = buckets.get(key);
			if (sum == null) {
				sum = new long[4];
				buckets.put(key, sum);
			}
			sum[0] += (rgb >> 16) & 0xff;
			sum[1] += (rgb >> 8) & 0xff;
			sum[2] += rgb & 0xff;
			sum[3]++;
		}
		List<long[]> sums = new ArrayList<long[]>(buckets.values());
		// Commonest buckets come first, so a frame with more colours than the limit keeps its most
		// frequent ones.
		Collections.sort(sums, (a, b) -> Long.compare(b[3], a[3]));
		int limit = transparent != null ? 255 : 256;
		// There is always at least one slot: if every sampled pixel was transparent, entry 0 stays
		// 0, which is black.
		int count = Math.max(1, Math.min(limit, sums.size()));
		int[] palette = new int[transparent != null ? count + 1 : count];
		for (int i = 0; i < sums.size() && i < count; i++) {
			long[] s = sums.get(i);
			palette[i] = (int) (s[0] / s[3]) << 16 | (int) (s[1] / s[3]) << 8 | (int) (s[2] / s[3]);
		}
		if (transparent != null) {
			palette[count] = transparent;
		}
		return palette;
	}

	/**
	 * Gives each pixel the index of the nearest palette entry by squared RGB distance, leaving out
	 * the transparent slot. The answer is cached per distinct colour, so each colour is searched
	 * once.
	 */
	private byte[] mapPixels(int[] pixels, int[] palette) {
		byte[] indices = new byte[pixels.length];
		int colors = transparent != null ? palette.length - 1 : palette.length;
		Map<Integer, Integer> nearest = new HashMap<Integer, Integer>();
		for (int i = 0; i < pixels.length; i++) {
			int rgb = pixels[i] & 0xffffff;
			if (transparent != null && rgb == transparent) {
				// Transparent pixels take the last index, which is the slot buildPalette reserved.
				indices[i] = (byte) colors;
				continue;
			}
			Integer index = nearest.get(rgb);
			if (index == null) {
				int best = 0;
				int bestDist = Integer.MAX_VALUE;
				for (int j = 0; j < colors; j++) {
					int dr = ((rgb >> 16) & 0xff) - ((palette[j] >> 16) & 0xff);
					int dg = ((rgb >> 8) & 0xff) - ((palette[j] >> 8) & 0xff);
					int db = (rgb & 0xff) - (palette[j] & 0xff);
					int dist = dr * dr + dg * dg + db * db;
					if (dist < bestDist) {
						bestDist = dist;
						best = j;
					}
				}
				index = best;
				nearest.put(rgb, index);
			}
			indices[i] = (byte) (int) index;
		}
		return indices;
	}

	// LZW压缩，码表满4096时写清除码重新开始
	private int bitBuffer;
	private int bitCount;
	private final byte[] block = new byte[255];
	private int blockSize;

	/**
	 * Codes start one bit wider than the minimum size: for size 2 the clear code is 4, the end
	 * code 5 and the first free code 6, and codes stay 3 bits wide until code 8 is handed out.
	 * Each new string is the current prefix plus one index, keyed as prefix<<8|index. indices[0]
	 * is read first, so a frame needs at least one pixel.
	 */
	private void writeLzw(byte[] indices, int initCodeSize) throws IOException {
		out.write(initCodeSize);
		int clearCode = 1 << initCodeSize;
		int endCode = clearCode + 1;
		int codeSize = initCodeSize + 1;
		int nextCode = clearCode + 2;
		Map<Integer, Integer> table = new HashMap<Integer, Integer>();
		bitBuffer = 0;
		bitCount = 0;
		blockSize = 0;
		writeCode(clearCode, codeSize);
		int prefix = indices[0] & 0xff;
		for (int i = 1; i < indices.length; i++) {
			int k = indices[i] & 0xff;
			int key = (prefix << 8) | k;
			Integer code = table.get(key);
			if (code != null) {
				prefix = code;
				continue;
			}
			writeCode(prefix, codeSize);
			// The width grows once the next code no longer fits, capped at 12 bits.
			if (nextCode >= (1 << codeSize) && codeSize < 12) {
				codeSize++;
			}
			if (nextCode < 4096) {
				table.put(key, nextCode++);
			} else {
				writeCode(clearCode, codeSize);
				table.clear();
				codeSize = initCodeSize + 1;
				nextCode = clearCode + 2;
			}
			prefix = k;
		}
		writeCode(prefix, codeSize);
		if (nextCode >= (1 << codeSize) && codeSize < 12) {
			codeSize++;
		}
		writeCode(endCode, codeSize);
		// Leftover bits, fewer than eight, go out as a last, partly filled byte.
		if (bitCount > 0) {
			writeByte(bitBuffer & 0xff);
		}
		flushBlock();
		// A zero-length block ends the image data.
		out.write(0);
	}

	private void writeCode(int code, int codeSize) throws IOException {
		// Bits are packed least significant first. bitCount stays below 8 between calls and codes
		// are at most 12 bits wide, so the int cannot overflow.
		bitBuffer |= code << bitCount;
		bitCount += codeSize;
		while (bitCount >= 8) {
			writeByte(bitBuffer & 0xff);
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
	}

	private void writeByte(int b) throws IOException {
		block[blockSize++] = (byte) b;
		// Sub-blocks hold at most 255 bytes, and each is preceded by its length.
		if (blockSize == 255) {
			flushBlock();
		}
	}

	private void flushBlock() throws IOException {
		if (blockSize > 0) {
			out.write(blockSize);
			out.write(block, 0, blockSize);
			blockSize = 0;
		}
	}

	/**
	 * GIF shorts are little-endian.
	 */
	private void writeShort(int value) throws IOException {
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
	}

	private void writeString(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			// Each char is written as its low byte, which is enough for the ASCII signature
			// strings.
			out.write((byte) s.charAt(i));
		}
	}
}
