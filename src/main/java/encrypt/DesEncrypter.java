/*
 * Encrypts and decrypts text and byte streams with a password-based DES cipher, and offers a
 * command-line tool that does the same for a file. The constructor turns a pass phrase, together
 * with the fixed salt and iteration count, into one secret key. It then sets up one encrypting and
 * one decrypting cipher, which every other method reuses. The string methods wrap the cipher with
 * UTF-8 and MIME Base64, and the stream methods pump bytes through cipher streams using the shared
 * buffer. main builds an instance from the static pass phrase and chooses help, encrypt or decrypt
 * from the first argument.
 */
package encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class DesEncrypter {
	/**
	 * main only ever uses this phrase, so a file it writes can be read back only by an instance
	 * built from the same phrase.
	 */
	private static String key = "CHANGE_ME"; //pass phrase used by main
	/**
	 * After each doFinal a JCE Cipher returns to the state its init call set, so one instance can
	 * serve repeated calls.
	 */
	Cipher ecipher;
	Cipher dcipher;

	// 8-byte Salt
	byte[] salt = {
		(byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04,
		(byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08
	};
	
	/**
	 * Both stream methods share this buffer, and each read passes at most 1024 bytes through it.
	 */
	byte[] buf = new byte[1024];

	// Iteration count
	int iterationCount = 19;

	public DesEncrypter(String passPhrase) throws Exception {
		try {
			// Create the key
			KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount);
			// The derived key reports "PBEWithMD5AndDES" as its algorithm, so the two getInstance
			// calls below always get a cipher that matches this key factory.
			SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
			ecipher = Cipher.getInstance(key.getAlgorithm());
			dcipher = Cipher.getInstance(key.getAlgorithm());
			// Prepare the parameter to the ciphers
			AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);

			// Create the ciphers
			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			// Both ciphers get the same key, salt and count, which is why text from ecipher
			// decrypts only when all three are the same.
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

		} catch (InvalidAlgorithmParameterException | InvalidKeySpecException
			     | NoSuchPaddingException | NoSuchAlgorithmException
			     | InvalidKeyException e) {
		} // catch
	}

	// Encrypt
	public String encrypt(String str) throws BadPaddingException,
									 IllegalBlockSizeException,
									 IOException {
		// For example, "abc" gives 3 UTF-8 bytes, which are padded to one 8-byte DES block; those
		// 8 bytes become 12 Base64 characters. The MIME encoder breaks its output into lines of 76
		// characters.
		try {
			// Encode the string into bytes using utf-8
			byte[] utf8 = str.getBytes("UTF8");

			// Encrypt
			byte[] enc = ecipher.doFinal(utf8);

			// Encode bytes to base64 to get a string
			return Base64.getMimeEncoder().encodeToString(enc);
		} catch (BadPaddingException e) {
			throw e;
		} catch (IllegalBlockSizeException e) {
			throw e;
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} // catch
	} // encrypt

	public String decrypt(String str) throws BadPaddingException,
									 IllegalBlockSizeException,
									 IOException {
		// The MIME decoder skips line separators and characters outside the Base64 alphabet, so
		// the wrapped output of encrypt(String) decodes back to the same bytes.
		try {
			// Decode base64 to get bytes
			byte[] dec = Base64.getMimeDecoder().decode(str);
			// doFinal throws BadPaddingException when the padding does not check out, for example
			// under a different pass phrase. It throws IllegalBlockSizeException when the input
			// length is not a multiple of 8.
			byte[] utf8 = dcipher.doFinal(dec);

			// Decode using utf-8
			return new String(utf8, "UTF8");
		} catch (BadPaddingException e) {
			throw e;
		} catch (IllegalBlockSizeException e) {
			throw e;
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} // catch
	} // decrypt

	/**
	 * Writes the plain bytes from in to out as ciphertext. It returns true when it finishes, and
	 * any IOException is rethrown, so false is never returned.
	 */
	public boolean encrypt(InputStream in, OutputStream out) throws IOException {
		boolean ret = false;

		try {
			// Bytes written to out will be encrypted
			out = new CipherOutputStream(out, ecipher);
			// Read in the cleartext bytes and write to out to encrypt
			int numRead = 0;
			System.out.println("******************");
			while ((numRead = in.read(buf)) >= 0) {
				out.write(buf, 0, numRead);
			}
			// Closing runs the cipher's final step, which writes the last padded block, and it
			// also closes the caller's stream. Without it the output would be cut short.
			out.close();
			ret = true;
		} catch (IOException e) {
			throw e;
		} // catch

		return ret;
	} // encrypt

	/**
	 * Reads ciphertext from in through dcipher and writes the plain bytes to out, which is closed
	 * when it ends.
	 */
	public boolean decrypt(InputStream in, OutputStream out) throws IOException {
		boolean ret = false;

		try {
			// Bytes read from in will be decrypted
			in = new CipherInputStream(in, dcipher);
			// Read in the decrypted bytes and write the cleartext to out
			int numRead = 0;
			while ((numRead = in.read(buf)) >= 0) {
				out.write(buf, 0, numRead);
			}
			out.close();
			ret = true;
		} catch (IOException e) {
			throw e;
		} // catch

		return ret;
	} // decrypt

	/**
	 * Returns a stream that decrypts the named file as it is read. The caller must close it, which
	 * also closes the file.
	 */
	public InputStream getCipherInputStream(String filename) throws IOException {
		InputStream is = null;

		try {
			FileInputStream fis = new FileInputStream(filename);

			is = new CipherInputStream(fis, dcipher);
		} catch (IOException e) {
			throw e;
		} // catch

		return is;
	} // getCipherInputStream

	/*
	 * Encrypts the given file into portal.lic in the working directory, or
	 * decrypts the given license file into desEncrypteFile.txt there and prints its content
	 * */
	public static void main(String[] args) {
		try{
		    String licensedata ="";
			DesEncrypter encrypter = new DesEncrypter(key);
		    String path=System.getProperty("user.dir");
		    String readInfo ="";
		    String[] licenseValue;
		    int len =args.length;
		    // This 1 MiB buffer is used only to read back the decrypted file.
		    byte[] by =new byte[1024*1024];
		    int num =0;
		    File oldFile;
		    File newFile;
			if(len>0){
			   String judgeDo=args[0];	
			   // With exactly one argument, only -h or -H does anything; any other single argument
			   // prints nothing.
			   if(len<=1){				   
			      if(judgeDo.equals("-h")||judgeDo.equals("-H")){
			    	    System.out.println("NAME");
			    	    System.out.println("    portal_license.jar using directions");
			    	    System.out.println("OPTIONS DESCRIPTION");
			    	    System.out.println("    -h/-H    show the using explanation");
			    	    System.out.println("       format    java -jar [PATH/]portal_license.jar -h/-H");
			    	    System.out.println("       PATH");
			    	    System.out.println("         If the file portal_license.jar isnot in the present directory");
			    	    System.out.println("         please input the full path of portal_license.jar");
			    	    System.out.println("    -e/-E    encrypt");
			    	    System.out.println("       format    java -jar [PATH/]portal_license.jar -e/-E [PATH/]portal.txt");
			    	    System.out.println("       PATH");
			    	    System.out.println("         If the file portal_license.jar or portal.txt isnot in present directory");
			    	    System.out.println("         please input the full path of portal_license.jar or portal.txt");
			    	    System.out.println("    -d/-D    decrypt");
			    	    System.out.println("       format    java -jar [PATH/]portal_license.jar -d/-D [PATH/]portal.lic");
			    	    System.out.println("       PATH");
			    	    System.out.println("         If the file portal_license.jar or portal.lic isnot in present directory");
			    	    System.out.println("         please input the full path of portal_license.jar or portal.lic");
			    	    System.out.println("*******************************************************************");
			    	}
			    }else {
			    	// With two or more arguments, args[1] names the source file and any further
			    	// arguments are ignored.
			    	oldFile = new File(args[1]);
			    	System.out.println("oldFile path=  "+oldFile.getPath() );
			    	if (judgeDo.equals("-e")||judgeDo.equals("-E")){
				    	if (!oldFile.exists()) {
				    		 System.out.println("File does not exist!!  ");
				        } else{
				        	// The result always goes to portal.lic in the working directory,
				        	// replacing any file already there.
				        	newFile = new File(path+File.separator+"portal.lic");
				        	System.out.println("newFile path=  "+newFile.getPath() );
						    encrypter.encrypt(new FileInputStream(oldFile), new FileOutputStream(newFile));
						    System.out.println("Encrypte successfully !");
				        }
			    	}else if(judgeDo.equals("-d")||judgeDo.equals("-D")){
				    	if (oldFile.exists()) {
				        	// Decrypted output always goes to desEncrypteFile.txt in the working
				        	// directory before it is printed.
				        	File desEncrypteFile =new File(path+File.separator+"desEncrypteFile.txt");
				        	System.out.println("newFile path=  "+desEncrypteFile.getPath() );
				        	encrypter.decrypt(new FileInputStream(oldFile), new FileOutputStream(desEncrypteFile));
						    System.out.println("Desencrypte successfully !");
				      	    FileInputStream is =new FileInputStream(desEncrypteFile);
				      	    try{
				      	    	// Reads the file back in chunks of up to 1 MiB, decoding each
				      	    	// chunk with the platform's default charset.
				      	    	while((num=is.read(by,0,by.length))!=-1){
				      	    		   readInfo = new String(by,0,num);
				      	    		   licensedata += readInfo;	
				      	    	      }
				      	    }catch (Exception e){
				      	    	  is.close();
				      	    }
				      	    is.close();
				    		// String.split drops trailing empty strings, so blank lines at the end
				    		// are not printed. A line that ends in CRLF keeps its '\r'.
				    		licenseValue=licensedata.split("\n");
				    		System.out.println("the license file context:");
				    		for (int i = 0; i < licenseValue.length; i++) {
				    			System.out.println(licenseValue[i]);
				    		}
				        }else{
				        	 System.out.println("File does not exist!!  ");
				        }
			       }
			    }	
			}
		}catch(Exception e){System.out.println("#############################");
		}
	}

}
