/*
 * Checks how LocalDataHelper stores and parses values, and how UtilHelper.Counter counts calls per
 * key on top of it. Both tests use the shared UtilHelper.localDataHelper.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LocalDataHelper's stored numbers and UtilHelper's counters built on them. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataRulesTest {
    private final LocalDataHelper data = UtilHelper.localDataHelper;

    @Test
    public void storedNumbersParseOrFallBackToZero() {
        // IncData adds to the stored number, so 3 then 5 gives 8.
        data.IncData("n", 3);
        data.IncData("n", 5);
        assertEquals(8, data.GetDataInt("n"));
        // SetData with null leaves the old value in place, so "8" is still read back.
        data.SetData("n", null);
        assertEquals("8", data.GetData("n"));

        // Text that is not a number, and a key never set, both read as 0 for int and for long.
        data.SetData("text", "abc");
        assertEquals(0, data.GetDataInt("text"));
        assertEquals(0L, (long) data.GetDataLong("text"));
        assertEquals(0, data.GetDataInt("missing"));

        // GetDataIntWithPrefix reads the number after "prefix#": "x#7" gives 7, while "8", which
        // lacks the prefix, gives 0.
        data.SetData("prefixed", "x#7");
        assertEquals(7, data.GetDataIntWithPrefix("prefixed", "x"));
        assertEquals(0, data.GetDataIntWithPrefix("n", "x"));
        // Two missing keys compare equal, while 8 and "abc" do not.
        assertTrue(data.EqualsData("missing", "missing2"));
        assertFalse(data.EqualsData("n", "text"));
    }

    @Test
    public void counterIsTrueOnEveryNthCallUntilMadePassive() {
        // With n at 3 the count is stored under the key itself: two calls return false and leave
        // 2, the third returns true and resets it to 0.
        assertFalse(UtilHelper.Counter("ratebox", 3));
        assertFalse(UtilHelper.Counter("ratebox", 3));
        assertEquals(2, data.GetDataInt("ratebox"));
        assertTrue(UtilHelper.Counter("ratebox", 3));
        assertEquals(0, data.GetDataInt("ratebox"));
        assertFalse(UtilHelper.Counter("ratebox", 3));

        // Once made passive the key never fires again, even over six calls at n 3, while another
        // key with n 1 fires on its first call.
        UtilHelper.SetPassiveCounterRateBox("ratebox");
        for (int i = 0; i < 6; i++)
            assertFalse(UtilHelper.Counter("ratebox", 3));
        assertTrue(UtilHelper.Counter("other", 1));
    }
}
