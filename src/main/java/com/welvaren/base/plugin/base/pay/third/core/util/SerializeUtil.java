/*
 * Deep-copies a list by writing it to an in-memory object stream and reading it back, so the copy
 * shares no element objects with the source.
 */
package com.welvaren.base.plugin.base.pay.third.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class SerializeUtil {
	/**
	 * 序列化，深复制
	 */
	public static <T> List<T> deepCopy(List<T> list) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bao);
		oos.writeObject(list);
		ByteArrayInputStream bis = new ByteArrayInputStream(bao.toByteArray());
		ObjectInputStream ois = new ObjectInputStream(bis);
		// Every element must be Serializable or writeObject throws, and the cast to List<T> is
		// unchecked.
		return (List<T>) ois.readObject();
	}
}
