/*
 * Stores and reads a channel payload inside an APK's V2 signing block under a fixed block ID, and
 * computes an MD5 of the APK that leaves that payload out. The payload is a 7-byte little-endian
 * header (version, encode type, format, int length) followed by UTF-8 text.
 * writeApkExDatChannelV2Sign builds it, readApkExDatV2Sign parses it, and both reach the block
 * through FNApkV2Util. getSrcApkMd5 first hashes the file with the channel entry dropped from a
 * rebuilt signing block, then falls back to a hash that treats the ZIP comment as empty.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.util.CyptoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;

public class FNApkExDatToolV2 {
	/**
	 * Block ID under which the channel payload is stored; the same value is used for writing,
	 * reading and leaving the payload out of the digest.
	 */
	public static final int ID_V2_SIGN_FN = 1139775983;

	/**
	 * 获取原apk文件md5
	 * 
	 * @return 原apk文件md5
	 */
	private static String digestFileExcludingComment(File file, int lenNoCmt) {
		FileInputStream fis = null;
		String strDig = null;
		try {
			long nFileLen = file.length();
			fis = new FileInputStream(file);

			MessageDigest digester = MessageDigest.getInstance("MD5");
			final byte[] buffer = new byte[8192];
			int readSize = 0;
			long nReadTotal = 0;

			while ((readSize = fis.read(buffer)) != -1) {
				nReadTotal += readSize;

				// lenNoCmt is the comment length, and with 0 the whole file is hashed unchanged.
				// Otherwise hashing stops before the two-byte comment-length field and two zero
				// bytes are hashed in its place. Example: for a 10000-byte file with a 100-byte
				// comment, the first 8192-byte read is hashed whole; the second read of 1808
				// brings the total to 10000 > 9900, so nLast2Read = 1808 - 100 - 2 = 1706, and
				// then {0,0} is hashed.
				if (lenNoCmt != 0) {
					if (nReadTotal > nFileLen - lenNoCmt) {
						int nLast2Read = readSize - (int) (nReadTotal - (nFileLen - lenNoCmt)) - 2;
						digester.update(buffer, 0, nLast2Read);

						// 更新注释长度为0
						byte[] cLength = toLittleEndianBytes((short) 0);
						digester.update(cLength, 0, 2);
						break;
					}
				}

				digester.update(buffer, 0, readSize);
			}

			// On any exception the stack trace is printed and null is returned.
			strDig = CyptoUtil.toHex(digester.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FNApkV2Util.closeQuietly(fis);
		}

		return strDig;
	}

	private static String digestApkExcludingComment(String src) {
		int nOffsetOfDex = 0;
		try {
			// If the comment length can't be read, the offset stays 0 and the plain whole-file MD5
			// is used.
			nOffsetOfDex = (int) CommentHnadler.getCommentLength(new File(src));
		} catch (Exception e) {
		}

		return digestFileExcludingComment(new File(src), nOffsetOfDex);
	}

	private static String digestApkV2Content(String srcPath, FNApkV2Util.SignBlockInfo signInfo) {
		String strDig = null;
		if (signInfo == null)
			return strDig;

		if (!signInfo.hasV2Sign())
			return strDig;

		RandomAccessFile apk = null;
		try {
			apk = new RandomAccessFile(srcPath, "r");

			MessageDigest digester = MessageDigest.getInstance("MD5");

			// 计算签名块前数据的md5
			updateDigestRange(apk, digester, 0, signInfo.rawBlockStartOffset);

			// 计算除渠道保存块外的数据块md5
			// 需要重建写数据块buffer
			Map<Integer, byte[]> blocks = signInfo.copyBlocks();
			// The entry is removed from a copy, so signInfo keeps all its blocks; the hash then
			// covers the signing block as serialised from the remaining entries, sized against the
			// original rawBlockSize.
			blocks.remove(ID_V2_SIGN_FN); // 移除渠道保存块
			ByteBuffer buffer = FNApkV2Util.createWriteBlocksBuf(blocks, FNApkV2Util.fixPaddingBlock(blocks, signInfo.rawBlockSize));
			byte[] bufBlock = buffer.array();

			digester.update(bufBlock, 0, bufBlock.length);

			// 签名块后的数据
			long offsetIndex = signInfo.rawBlockStartOffset + signInfo.rawBlockSize;
			// Everything after the original signing block is hashed unchanged, up to the end of
			// the file.
			long readLen = apk.length() - offsetIndex;

			// 计算剩下部分md5
			updateDigestRange(apk, digester, offsetIndex, readLen);

			strDig = CyptoUtil.toHex(digester.digest());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FNApkV2Util.closeQuietly(apk);
		}

		return strDig;
	}

	private static void updateDigestRange(RandomAccessFile apk, MessageDigest digester, long offset,
			long readLen) throws IOException {
		final byte[] buffer = new byte[8192];
		apk.seek(offset);

		long digestLen = 0;
		// Whole 8192-byte chunks are read while they fit within readLen, and the rest goes into a
		// buffer of exact size, so nothing past offset + readLen is hashed. Example: readLen 20000
		// gives two full chunks (16384 bytes) and a 3616-byte tail.
		while (digestLen + buffer.length <= readLen) {
			int readSize = apk.read(buffer);

			digester.update(buffer, 0, readSize);
			digestLen += readSize;
		}

		if (digestLen < readLen) {
			byte[] remaindBuf = new byte[(int) (readLen - digestLen)];
			int readSize = apk.read(remaindBuf);
			digester.update(remaindBuf, 0, readSize);
		}
	}

	private static byte[] toLittleEndianBytes(final short v) {
		byte[] bytes = new byte[2];
		// Low byte first: 0x1234 becomes {0x34, 0x12}.
		bytes[0] = Integer.valueOf((v & 0xFF)).byteValue();
		bytes[1] = Integer.valueOf((v >> 8) & 0xFF).byteValue();

		return bytes;
	}

	/**
	 * 使用V2签名获取渠道数据
	 * 
	 * @param src
	 *            源apk
	 * @return 渠道数据
	 */
	public static FNApkExDatTool.FNApkExDat getApkExDatV2Sign(String src) {
		File apkFile = new File(src);

		// A missing file is logged and gives null; an existing file can still give null when no
		// channel block of at least 7 bytes is found.
		if (!apkFile.exists()) {
			LogUtil.i("getFNApkExDatV2Sign cancel: not found " + src);
			return null;
		}

		return readApkExDatV2Sign(apkFile);
	}

	/**
	 * 获取V2数据头长度
	 * 
	 * @return V2数据头长度
	 */
	public static int getExDatLenV2(int lenContent) {
		// Three one-byte fields plus a 4-byte int make (8+8+8+32)/8 = 7 header bytes, so "abc"
		// needs 10.
		return (Byte.SIZE + Byte.SIZE + Byte.SIZE + Integer.SIZE) / Byte.SIZE + lenContent;
	}

	/**
	 * 获取原apk文件md5
	 * 
	 * @return 原apk文件md5
	 */
	public static String getSrcApkMd5(String src) {
		String md5 = getSrcApkMd5V2(src);
		// A null or empty V2 digest (no V2 signature, or a failure while hashing) falls back to
		// the digest that treats the ZIP comment as empty.
		if (md5 == null || md5.isEmpty()) {
			md5 = digestApkExcludingComment(src);
		}

		return md5;
	}

	/**
	 * V2签名计算原apk文件md5, 跳过渠道保存签名块
	 * 
	 * @return 原apk文件md5
	 */
	public static String getSrcApkMd5V2(String src) {
		// Returns null when the path is null or missing, when no signing block info is found, or
		// when that info has no V2 signature.
		if (src == null || !new File(src).exists())
			return null;

		FNApkV2Util.SignBlockInfo si = FNApkV2Util.getSignBlocksInfo(src, null);

		if (si == null)
			return null;

		if (!si.hasV2Sign())
			return null;

		return digestApkV2Content(src, si);
	}

	public static boolean isV2Sign(String apk) {
		FNApkV2Util.SignBlockInfo signBlocksInfo = FNApkV2Util.getSignBlocksInfo(apk, null);
		if (null == signBlocksInfo) {
			return false;
		}
		return signBlocksInfo.hasV2Sign();
	}

	public static boolean parseSrcApk(String src, String dst) {
		FNApkExDatTool.FNApkExDat apkExDat;
		// Returns false only for an empty dst, or when a payload exists but writing dst fails;
		// with no payload it logs and returns true without creating dst.
		if (dst == null || dst.isEmpty())
			return false;

		apkExDat = FNApkExDatToolV2.getApkExDatV2Sign(src);
		if (apkExDat != null && apkExDat.hasExtData()) {
			// 移除渠道保存块
			boolean rmV2Sign = FNApkV2Util.putSignBlock(src, dst, ID_V2_SIGN_FN, null);

			File fileDst = new File(dst);

			if (!fileDst.exists() || !rmV2Sign) {
				return false;
			}

		} else {
			LogUtil.e("Not found extra data");

		}

		return true;
	}

	public static FNApkExDatTool.FNApkExDat readApkExDatV2Sign(File srcFile) {
		FNApkExDatTool.FNApkExDat fnApkExDat = null;
		if (srcFile == null || !srcFile.exists()) {
			return null;
		}

		// 在签名块中读取渠道信息
		byte[] pChannel = FNApkV2Util.getSignBlock(srcFile.getAbsolutePath(), ID_V2_SIGN_FN);
		// A block shorter than 7 bytes can't hold the header, so null is returned.
		if (pChannel != null && pChannel.length >= 7) {
			fnApkExDat = new FNApkExDatTool.FNApkExDat();
			ByteBuffer byteBuffer = ByteBuffer.allocate(pChannel.length);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			byteBuffer.put(pChannel);
			((Buffer) byteBuffer).flip();

			// The header fields are read by absolute index, little-endian; the text is decoded
			// from byte 7 to the end, so dataLen is stored but does not limit the text.
			fnApkExDat.version = byteBuffer.get(0);
			fnApkExDat.encodeType = byteBuffer.get(1);
			fnApkExDat.dataFormat = byteBuffer.get(2);
			fnApkExDat.dataLen = byteBuffer.getInt(3);
			fnApkExDat.data = new String(pChannel, 7, pChannel.length - 7, Charset.forName("utf-8"));
			fnApkExDat.signVer = 2;
		}

		return fnApkExDat;
	}

	/**
	 * Defaults: format 0, encode type 0, version 1.
	 */
	public static boolean writeApkExDatChannelV2Sign(File apk, String data) {
		return writeApkExDatChannelV2Sign(apk, data, (byte) 0, (byte) 0, (byte) 1);
	}

	/**
	 * 使用V2签名 保存渠道数据
	 * 
	 * @param byteFormat 数据格式
	 * @param byteEncodeType 编码类型
	 * @param byteVer 数据版本
	 */

	public static boolean writeApkExDatChannelV2Sign(File apk, String data, byte byteFormat, byte byteEncodeType,
			byte byteVer) {
		if (data == null || data.isEmpty()) {
			return false;
		}

		if (apk == null || !apk.exists()) {
			return false;
		}

		byte[] bContent;
		try {
			bContent = data.getBytes("utf-8");
		} catch (Exception e) {
			bContent = data.getBytes();
		}

		ByteBuffer byteBuffer = ByteBuffer.allocate(getExDatLenV2(bContent.length));
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// The bytes are written in the order version, encode type, format, then the byte length as
		// a little-endian int, which matches the indexes 0, 1, 2 and 3 that readApkExDatV2Sign
		// reads. The parameters arrive in the reverse order.
		byteBuffer.put((byte) (byteVer & 0xFF));
		byteBuffer.put((byte) (byteEncodeType & 0xFF));
		byteBuffer.put((byte) (byteFormat & 0xFF));
		byteBuffer.putInt(bContent.length);
		byteBuffer.put(bContent);
		((Buffer) byteBuffer).flip();

		// array() returns the whole backing array, and getExDatLenV2 sized it exactly, so it holds
		// just the payload.
		byte[] buffer = byteBuffer.array();
		return FNApkV2Util.putSignBlock(apk.getAbsolutePath(), ID_V2_SIGN_FN, buffer);
	}
}
