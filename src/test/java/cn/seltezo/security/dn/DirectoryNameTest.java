package cn.seltezo.security.dn;

import cn.seltezo.security.dn.DirectoryName.AttributeTypeAndValue;
import cn.seltezo.security.dn.DirectoryName.AttributeTypeAndValue.StringEncoding;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DirectoryNameTest {

    @Test
    public void parsesEntriesWithTheirEncodings() {
        AttributeTypeAndValue[] entries = new DirectoryName("CN=Alice,O=Org+OU=Unit,C=CN,E=alice@example.com").getEntries();

        String[][] expected = {{"CN", "Alice", "UTF8"}, {"O", "Org", "UTF8"}, {"OU", "Unit", "UTF8"},
                {"C", "CN", "PRINTABLE"}, {"E", "alice@example.com", "IA5"}};
        assertEquals(expected.length, entries.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], entries[i].getType());
            assertEquals(expected[i][1], entries[i].getValue());
            assertEquals(StringEncoding.valueOf(expected[i][2]), entries[i].getEncoding());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAnEntryWithoutEquals() {
        new DirectoryName("CN=Alice,Org");
    }
}
