/*
 * Checks two build products under Robolectric: that hand-written R classes across several packages
 * point at the resources actually packaged, and that the generated InitializeV2Query turns a JSON
 * reply into its typed data.
 */
package io.lorrerel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.apollographql.apollo.api.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class BuildBaseTest {
    /** The hand-written R classes of several packages must name the packaged resources. */
    @Test
    public void handWrittenIdsResolve() {
        Context context = RuntimeEnvironment.getApplication();
        // The common id must resolve to a string resource, and the utility lookup must return the
        // same text as the Unity plugin's id.
        assertEquals("string", context.getResources().getResourceTypeName(io.lorrerel.common.R.string.lorrerel_project_id));
        assertEquals(context.getString(io.lorrerel.unity.plugin.R.string.lorrerel_project_id),
                LorreRelUtils.getStringByRes(context, io.lorrerel.common.R.string.lorrerel_project_id));
        // The channel drawable id must name logo_guest and must load.
        assertEquals("logo_guest", context.getResources().getResourceEntryName(io.lorrerel.channel.R.drawable.logo_guest));
        assertNotNull(context.getDrawable(io.lorrerel.channel.R.drawable.logo_guest));
        // The Apple sign-in and OneStore billing ids for app_name must reach the same text.
        assertEquals(context.getString(io.lorrerel.channel.apple.signin.R.string.app_name),
                context.getString(io.lorrerel.billing.onestore.R.string.app_name));
        assertEquals("stagepay", context.getResources().getResourceEntryName(io.lorrerel.common.R.layout.stagepay));
    }

    /** An existing operation parses a server reply the way the core reads it. */
    @Test
    public void initializeV2ParsesServerReply() throws Exception {
        // Each object carries __typename as the parser's reply format includes it. Items sit under
        // "google" to match the "google" argument below.
        String reply = "{\"data\":{\"initializeV2\":{\"__typename\":\"InitializeV2\",\"country\":\"KR\",\"sendbox\":true,"
                + "\"itemlist\":{\"__typename\":\"Itemlist\",\"google\":[{\"__typename\":\"Google\",\"store_item_id\":\"gem_100\"}]},"
                + "\"config\":[{\"__typename\":\"Config\",\"key\":\"event\",\"value\":\"on\"}]}}}";
        // Parses the reply bytes directly, without a network call.
        Response<InitializeV2Query.Data> response = new InitializeV2Query("p1", "google").parse(ByteString.encodeUtf8(reply));
        InitializeV2Query.InitializeV2 init = response.getData().initializeV2();
        assertEquals("KR", init.country());
        assertTrue(init.sendbox());
        assertEquals("gem_100", init.itemlist().google().get(0).store_item_id());
        assertEquals("on", init.config().get(0).value());
    }
}
