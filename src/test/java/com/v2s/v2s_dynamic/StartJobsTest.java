package com.v2s.v2s_dynamic;

import static org.junit.Assert.assertEquals;

import com.v2s.v2s_dynamic.activities.RetailerDashboard;

import org.junit.Test;

public class StartJobsTest extends JobTest {

    @Test
    public void retailerLogsInToTheDashboard() {
        login("retailer1", "retail@123", RETAILER);
        System.out.println(phone.screen());
        assertEquals(RetailerDashboard.class, phone.top().getClass());
    }
}
