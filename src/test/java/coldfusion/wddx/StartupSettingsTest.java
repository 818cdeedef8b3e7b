package coldfusion.wddx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * The settings of the server root (src/main/webapp/WEB-INF/cfusion/lib/neo-*.xml) are WDDX packets
 * that ServiceBase.deserialize reads through WddxDeserializer; WddxSerializer writes them back.
 * The WDDX classes stand in the build once the runtime exceptions they throw do; until then these
 * tests are skipped. The classes are reached by name for that reason.
 */
public class StartupSettingsTest
{
	private static final String CONFIG_MAP = "coldfusion.server.ConfigMap";
	private static final String INVALID_PACKET = "coldfusion.wddx.DeserializerWorker$InvalidWddxPacketException";

	@BeforeEach
	void wddxInBuild()
	{
		assumeTrue(WebApp.inBuild("coldfusion.wddx.WddxDeserializer", "coldfusion.wddx.WddxSerializer", CONFIG_MAP),
				"the WDDX classes are not in the build yet");
	}

	private static Object deserialize(Reader in) throws Throwable
	{
		Class<?> cls = Class.forName("coldfusion.wddx.WddxDeserializer");
		try {
			return cls.getMethod("deserialize", InputSource.class).invoke(cls.getConstructor().newInstance(), new InputSource(in));
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private static Object deserialize(String packet) throws Throwable
	{
		return deserialize(new StringReader(packet));
	}

	private static String serialize(Object o) throws Exception
	{
		Class<?> cls = Class.forName("coldfusion.wddx.WddxSerializer");
		StringWriter out = new StringWriter();
		cls.getMethod("serialize", Object.class, Writer.class).invoke(cls.getConstructor().newInstance(), o, out);
		return out.toString();
	}

	private static String packet(String data)
	{
		return "<wddxPacket version='1.0'><header/><data>" + data + "</data></wddxPacket>";
	}

	@Test
	void everyShippedSettingsFileReadsAsTheSettingsOfItsService() throws Throwable
	{
		File[] files = new File("src/main/webapp/WEB-INF/cfusion/lib").listFiles((d, n) -> n.startsWith("neo-") && n.endsWith(".xml"));
		assertTrue(files.length > 10);
		for (File f : files) {
			Object settings;
			try (Reader in = new FileReader(f)) {
				settings = deserialize(in);
			}
			// a service reads either one ConfigMap or a Vector of its sections
			assertTrue(settings instanceof List || settings.getClass().getName().equals(CONFIG_MAP), f.getName());
		}
		try (Reader in = new FileReader("src/main/webapp/WEB-INF/cfusion/lib/neo-runtime.xml")) {
			List<?> runtime = (List<?>) deserialize(in);
			Map<?, ?> variables = (Map<?, ?>) runtime.get(6);
			assertEquals("0,0,20,0", ((Map<?, ?>) variables.get("session")).get("timeout"));
			assertEquals(Boolean.FALSE, runtime.get(0));
		}
	}

	@Test
	void settingsWrittenAndReadBackKeepTheirValuesAndType() throws Throwable
	{
		@SuppressWarnings("unchecked")
		Map<Object, Object> map = (Map<Object, Object>) Class.forName(CONFIG_MAP).getConstructor().newInstance();
		map.put("text", "a<b & 'c' \u00e9\u20ac\u0001");
		map.put("count", 3);
		map.put("on", Boolean.TRUE);
		map.put("when", new Date(1_000_000_000_000L));
		String wddx = serialize(map);
		assertTrue(wddx.contains("<struct type='coldfusion.server.ConfigMap'>"), wddx);
		assertTrue(wddx.contains("a&lt;b &amp; 'c' \u00e9\u20ac<char code='01'/>"), wddx);

		Map<?, ?> back = (Map<?, ?>) deserialize(wddx);
		assertEquals(CONFIG_MAP, back.getClass().getName());
		assertEquals("a<b & 'c' \u00e9\u20ac\u0001", back.get("text"));
		assertEquals(3.0, back.get("count"));
		assertEquals(Boolean.TRUE, back.get("on"));
		assertEquals(new Date(1_000_000_000_000L), back.get("when"));
	}

	@Test
	void dateTimeWithAnOffsetIsReadAsThatInstant() throws Throwable
	{
		Date d = (Date) deserialize(packet("<dateTime>2024-3-5T10:20:30+02:00</dateTime>"));
		assertEquals(java.time.Instant.parse("2024-03-05T08:20:30Z"), d.toInstant());
	}

	@Test
	void recordsetIsReadAsAQueryOfItsColumns() throws Throwable
	{
		RecordSet q = (RecordSet) deserialize(packet("<recordset rowCount='2' fieldNames='NAME,N'>"
				+ "<field name='NAME'><string>x</string><string>y</string></field>"
				+ "<field name='N'><number>1</number><number>2</number></field></recordset>"));
		assertEquals(2, q.getRowCount());
		assertEquals("y", q.getField(2, 1));
		assertEquals(2.0, q.getField(2, 2));
	}

	@Test
	void structOfAClassTheFilterDoesNotAllowIsRefused()
	{
		Throwable t = assertThrows(Throwable.class,
				() -> deserialize(packet("<struct type='java.util.HashMap'><var name='a'><string>b</string></var></struct>")));
		assertEquals(INVALID_PACKET, t.getClass().getName());
	}

	@Test
	void documentThatIsNotAPacketIsRefused()
	{
		Throwable t = assertThrows(Throwable.class, () -> deserialize("<data><string>x</string></data>"));
		assertEquals(INVALID_PACKET, t.getClass().getName());
	}
}
