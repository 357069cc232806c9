package jalsania;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jalsania.activities.tabs._tab_generic.TabActivity;

public class StartTest extends AppTest {

    @Test
    public void startsAtLoginAndLoggingInOpensTheFirstTab() throws Exception {
        TabActivity tab = loginAs("manager", "manager1");
        assertTrue(tab.getClass().getName(), tab instanceof jalsania.activities.tabs.map.MapTabActivity);
    }
}
