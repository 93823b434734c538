package com.sollaro.faqi_shipper.tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The input checks and the password encoding that login, register and authentication rest on. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void passwordIsBase64OfMd5Digest() {
        // what the backend stores for the seeded shipper's "123456"
        assertEquals("4QrcOUm6Wau+VuBX8g+IPg==", Md5Utils.getBase64("123456"));
        // UTF-8 bytes, no line break
        assertEquals("qBBSBGBKCxHpFvOHmq47Cw==", Md5Utils.getBase64("密码"));
    }

    @Test
    public void mobileNumbers() {
        assertTrue(TextUtil.isMobile("13800138000"));
        assertTrue(TextUtil.isMobile("19912345678"));
        assertFalse(TextUtil.isMobile("12800138000"));   // second digit 2
        assertFalse(TextUtil.isMobile("1380013800"));    // 10 digits
        assertFalse(TextUtil.isMobile("138001380001"));  // 12 digits
        assertFalse(TextUtil.isMobile("1380013800a"));
        assertFalse(TextUtil.isMobile(""));
        assertFalse(TextUtil.isMobile(null));
    }

    @Test
    public void residentIdCards() {
        assertTrue(IdCardUtil.isIDCard("11010519491231002X"));
        assertTrue(IdCardUtil.isIDCard("11010519491231002x"));
        assertTrue(IdCardUtil.isIDCard("440304199001011233"));
        assertFalse(IdCardUtil.isIDCard("440304199001011234"));  // wrong check digit
        assertFalse(IdCardUtil.isIDCard("110105200002300015"));  // 30 February, check digit right
        assertFalse(IdCardUtil.isIDCard("110105491231002"));     // old 15-digit form
        assertFalse(IdCardUtil.isIDCard("01010519491231002X"));  // region cannot start with 0
        assertFalse(IdCardUtil.isIDCard(""));
        assertFalse(IdCardUtil.isIDCard(null));
    }
}
