/*
 * Tests DesEncrypter through its command-line main and through its string and stream methods.
 * Before each test the user.dir property points at a fresh temporary directory, and the file tests
 * expect portal.lic and desEncrypteFile.txt there; the old value is put back after each test. The
 * run helper captures what main prints by swapping System.out.
 */
package encrypt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import javax.crypto.BadPaddingException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DesEncrypterTest {
	@TempDir
	Path dir;
	private String userDir;

	@BeforeEach
	void setUp() {
		userDir = System.getProperty("user.dir");
		// Must run before any test calls main, because the tests expect output files in the
		// temporary directory.
		System.setProperty("user.dir", dir.toString());
	}

	@AfterEach
	void tearDown() {
		System.setProperty("user.dir", userDir);
	}

	// runs main as the jar does and returns what it printed
	private static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes printed lines reach the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			DesEncrypter.main(args);
		} finally {
			// Restoring in finally keeps a throwing main from leaving later output captured.
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	void helpPrintsUsage() {
		String out = run("-h");
		assertTrue(out.contains("portal_license.jar using directions"));
		assertTrue(out.contains("java -jar [PATH/]portal_license.jar -d/-D [PATH/]portal.lic"));
	}

	@Test
	void encryptThenDecryptLicenseFile() throws Exception {
		Path txt = dir.resolve("portal.txt");
		Files.writeString(txt, "name=portal\nusers=10\nexpire=2027-01-01\n");

		assertTrue(run("-e", txt.toString()).contains("Encrypte successfully !"));
		Path lic = dir.resolve("portal.lic");
		// The license file must not hold the plain text.
		assertNotEquals(Files.readString(txt), new String(Files.readAllBytes(lic)));

		String out = run("-D", lic.toString());
		assertTrue(out.contains("the license file context:\nname=portal\nusers=10\nexpire=2027-01-01\n"), out);
		// Decrypting also writes the plain text to desEncrypteFile.txt in the temporary directory.
		assertEquals(Files.readString(txt), Files.readString(dir.resolve("desEncrypteFile.txt")));
	}

	@Test
	void missingFileWritesNothing() {
		String missing = dir.resolve("missing.txt").toString();
		assertTrue(run("-e", missing).contains("File does not exist!!"));
		assertTrue(run("-d", missing).contains("File does not exist!!"));
		// Neither mode may create an output file when the input is missing.
		assertFalse(Files.exists(dir.resolve("portal.lic")));
		assertFalse(Files.exists(dir.resolve("desEncrypteFile.txt")));
	}

	@Test
	void stringRoundTripNeedsSamePassPhrase() throws Exception {
		String text = "first line ä €\nsecond line, long enough to wrap the Base64 text over lines\nthird";
		String enc = new DesEncrypter("secret").encrypt(text);
		// The text is long enough that the encoded result spans several lines, so decrypt must
		// accept the embedded newlines.
		assertTrue(enc.contains("\n"));
		assertEquals(text, new DesEncrypter("secret").decrypt(enc));
		// A wrong pass phrase shows up as a padding failure, not as garbled text.
		assertThrows(BadPaddingException.class, () -> new DesEncrypter("other").decrypt(enc));
	}

	@Test
	void streamRoundTripAndCipherInputStream() throws Exception {
		byte[] data = new byte[5000];
		// A fixed seed makes the 5000 bytes the same on every run.
		new Random(7).nextBytes(data);
		DesEncrypter encrypter = new DesEncrypter("secret");
		String file = dir.resolve("data.enc").toString();
		assertTrue(encrypter.encrypt(new ByteArrayInputStream(data), new FileOutputStream(file)));

		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		assertTrue(encrypter.decrypt(new FileInputStream(file), plain));
		assertArrayEquals(data, plain.toByteArray());
		// This stream decrypts while it reads, so it yields the original bytes.
		try (InputStream in = encrypter.getCipherInputStream(file)) {
			assertArrayEquals(data, in.readAllBytes());
		}
		assertThrows(FileNotFoundException.class, () -> encrypter.getCipherInputStream(dir.resolve("none").toString()));
	}
}
