/*
 * Converts objects to and from byte arrays with standard Java serialization. Both methods print
 * the stack trace and return null on failure, so callers must treat null as an error.
 */
package ch.ellevio.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class Serializer {

	public static byte[] serialize(Object obj) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out;
		try {
			out = new ObjectOutputStream(bos);
			// A value that is not Serializable throws NotSerializableException here. That is an
			// IOException, so serialize returns null.
			out.writeObject(obj);
			out.close();

			// Get the bytes of the serialized object
			byte[] buf = bos.toByteArray();

			return buf;
		} catch (IOException e) {

			e.printStackTrace();
		}
		return null;
	}


	public static Object deserializeObject(byte[] b) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
			Object object = in.readObject(); 
			in.close();

			return object;
		} catch(ClassNotFoundException cnfe) {
			
			cnfe.printStackTrace();
			return null;
		} catch(IOException ioe) {
			
			ioe.printStackTrace();
			return null;
		}
	}


}
