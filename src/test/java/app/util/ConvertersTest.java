/*
 * Round-trips values through four converters. Collections of Date become lists of
 * epoch-millisecond Longs. Int arrays become lists of Integers, and nested enum arrays round-trip
 * too, an empty inner array included. Enums become their names, and a single Date becomes its
 * milliseconds.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ConvertersTest {

    enum Color { RED, GREEN }

    /**
     * Never assigned; it exists only so its generic type, Collection<Date>, can be read by
     * reflection and passed to deserialize.
     */
    static Collection<Date> dates;

    @Test
    public void eachConverterRoundTripsItsType() throws Exception {
        CollectionConverter collections = new CollectionConverter();
        Type datesType = ConvertersTest.class.getDeclaredField("dates").getGenericType();
        // A duplicate date and a value past the int range (3000000000) check that order, repeats
        // and long values survive.
        List<Date> list = Arrays.asList(new Date(5L), new Date(5L), new Date(3000000000L));
        Object json = collections.serialize(list);
        assertEquals(Arrays.asList(5L, 5L, 3000000000L), json);
        assertEquals(list, collections.deserialize(new org.json.alipay.a((List<?>) json), datesType));

        ArrayConverter arrays = new ArrayConverter();
        Object ints = arrays.serialize(new int[] {4, 2});
        assertEquals(Arrays.asList(4, 2), ints);
        assertArrayEquals(new int[] {4, 2}, (int[]) arrays.deserialize(new org.json.alipay.a((List<?>) ints), int[].class));
        // The empty inner array checks that a zero-length level round-trips as an empty array
        // rather than being dropped.
        Color[][] nested = {{Color.GREEN}, {}};
        Object nestedJson = arrays.serialize(nested);
        assertArrayEquals(nested, (Color[][]) arrays.deserialize(new org.json.alipay.a((List<?>) nestedJson), Color[][].class));

        EnumConverter enums = new EnumConverter();
        assertEquals("GREEN", enums.serialize(Color.GREEN));
        assertEquals(Color.GREEN, enums.deserialize("GREEN", Color.class));

        DateConverter date = new DateConverter();
        assertEquals(1234L, date.serialize(new Date(1234L)));
        // Takes an Integer as input, so deserialize must accept a number narrower than the Long
        // that serialize produces.
        assertEquals(new Date(1234L), date.deserialize(1234, Date.class));
    }
}
