/*
 * Checks that the counting stream reports percentages of a 2048-byte total, including bytes
 * written through the entity wrapper.
 */
package com.lantevan.uploadpugin.http;

import static org.junit.Assert.assertEquals;

import java.io.*;
import java.util.*;

import org.apache.http.entity.ByteArrayEntity;
import org.junit.Test;

public class ProgressHttpEntityWrapperTest {
    @Test
    public void reportsPercentAndCountsBytesOnce() throws Exception {
        final List<Float> reported = new ArrayList<Float>();
        ProgressHttpEntityWrapper.ProgressCallback callback = reported::add;
        OutputStream counting = new ProgressHttpEntityWrapper.ProgressFilterOutputStream(new ByteArrayOutputStream(), callback, 2048);
        counting.write(new byte[512], 0, 512);
        new ProgressHttpEntityWrapper(new ByteArrayEntity(new byte[1536]), callback).writeTo(counting);
        // 512 of 2048 bytes gives 25, then the 1536-byte entity brings the count to 2048, giving
        // 100; exactly two reports are expected.
        assertEquals(Arrays.asList(25f, 100f), reported);
    }
}
