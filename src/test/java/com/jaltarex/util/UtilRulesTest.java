/*
 * Checks the OmnikUtil and ErrorCodeChoose rules the screens rely on: UTC times shown in a plant's
 * zone, number parsing and formatting, currency symbols, the zone and currency lists behind the
 * spinners, and the mapping of error codes to messages.
 */
package com.jaltarex.util;

import com.jaltarex.omniksolar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The rules of the util classes that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void formatInTimeZoneShowsUtcInTheZone() {
        // Amsterdam is UTC+1 in January, so 12:00Z shows as 13:00.
        assertEquals("2024-01-15 13:00:00", OmnikUtil.formatInTimeZone("2024-01-15T12:00:00Z", "Europe/Amsterdam"));
        // summer time
        assertEquals("2024-07-15 14:00:00", OmnikUtil.formatInTimeZone("2024-07-15T12:00:00Z", "Europe/Amsterdam"));
        // Shanghai is UTC+8 with no summer time, so 12:00Z shows as 20:00.
        assertEquals("2024-07-15 20:00:00", OmnikUtil.formatInTimeZone("2024-07-15T12:00:00Z", "Asia/Shanghai"));
        // Input that does not parse as a time comes back unchanged.
        assertEquals("yesterday", OmnikUtil.formatInTimeZone("yesterday", "Europe/Amsterdam"));
    }

    @Test
    public void numbersAndCurrencySymbols() {
        // Always two decimals, with no grouping separator.
        assertEquals("1234.50", OmnikUtil.formateDouble(1234.5));
        assertEquals(12.5, OmnikUtil.formateStringforDouble("12.5"), 0);
        // Unparsable text and null both give 0 instead of throwing.
        assertEquals(0, OmnikUtil.formateStringforDouble("n/a"), 0);
        assertEquals(0, OmnikUtil.formateStringforDouble(null), 0);
        assertEquals("€", OmnikUtil.currencySymbol("EUR"));
        // A code without a known symbol returns the code itself.
        assertEquals("XYZ", OmnikUtil.currencySymbol("XYZ"));
    }

    @Test
    public void listsPairIdsWithLabelsAndErrorCodesMap() {
        // the spinners show the labels and send the ids at the same position
        List<Map<String, String>> zones = OmnikUtil.timeZoneList();
        assertEquals("Asia/Shanghai", zones.get(3).get("id"));
        assertEquals("(UTC+08:00) Shanghai", zones.get(3).get("area"));
        for (Map<String, String> zone : zones) {
            // an unknown id would turn into GMT without a word
            assertEquals(zone.get("id"), TimeZone.getTimeZone(zone.get("id")).getID());
        }
        List<Map<String, String>> currencies = OmnikUtil.currencyList();
        assertEquals("USD ($)", currencies.get(1).get("unit"));
        for (Map<String, String> currency : currencies) {
            // Currency.getInstance throws for a code that is not ISO 4217, so each listed id must
            // be a real code.
            assertEquals(currency.get("id"), Currency.getInstance(currency.get("id")).getCurrencyCode());
            // Each label is built as the id followed by its symbol in brackets.
            assertEquals(currency.get("unit"), currency.get("id") + " (" + OmnikUtil.currencySymbol(currency.get("id")) + ")");
        }

        assertEquals(OmnikUtil.getString(R.string.error_40004), ErrorCodeChoose.getInstance().getErrorMsg("40004"));
        // An unknown code gets the generic message with the code appended.
        assertEquals(OmnikUtil.getString(R.string.error_unknown) + "50000", ErrorCodeChoose.getInstance().getErrorMsg("50000"));
    }
}
