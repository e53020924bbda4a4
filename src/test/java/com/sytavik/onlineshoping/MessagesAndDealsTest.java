/*
 * Covers the chat between a customer and the admin inbox, the add-deal screen, and the admin's
 * product removal from search results. Tests add extra nodes with db() and json(), act on the
 * screens, then check the database with read() and the lists with texts().
 */
package com.sytavik.onlineshoping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class MessagesAndDealsTest extends ShopTest {

    @Test
    public void customerSendsAMessageTheAdminReadsIt() {
        // The seeded message comes from another phone, so the customer's own chat starts empty,
        // while the inbox lists it before the new one.
        db("Messages/-0").setValue(json("{'name':'Ali','phone':'0300','message':'Open on Friday?','date':'Dec 01. 2026','time':'09:00:00 AM'}"));
        signIn();
        MainActivity chat = start(MainActivity.class);
        assertTrue(rows(chat, R.id.messages_list).isEmpty());
        EditText input = chat.findViewById(R.id.message_input);
        input.setText("Do you have size XL?");
        chat.findViewById(R.id.send_message_btn).performClick();
        idle();
        // A successful send clears the input box.
        assertEquals("", input.getText().toString());
        assertEquals(Arrays.asList("Do you have size XL?"), texts(chat, R.id.messages_list, android.R.id.text1));

        messages inbox = start(messages.class);
        assertEquals(Arrays.asList("Open on Friday?", "Do you have size XL?"), texts(inbox, R.id.messages_list, android.R.id.text1));
        String sender = texts(inbox, R.id.messages_list, android.R.id.text2).get(1);
        // Only the start of the sender line is fixed: name and phone, each followed by two spaces;
        // the rest varies, so just the prefix is checked.
        assertTrue(sender, sender.startsWith("Mona  0100  "));
    }

    @Test
    public void emptyMessageIsNotSent() {
        signIn();
        MainActivity chat = start(MainActivity.class);
        chat.findViewById(R.id.send_message_btn).performClick();
        idle();
        // An empty input gives a toast and writes nothing under Messages.
        assertEquals("Write your message", toast());
        assertNull(read("Messages"));
    }

    @Test
    public void addedDealShowsInTheHomeSlider() {
        add_deal deal = start(add_deal.class);
        // With no link typed, the screen shows a prompt toast and stays open.
        deal.findViewById(R.id.add_deal_btn).performClick();
        assertEquals("Deal image link", toast());
        assertFalse(deal.isFinishing());

        ((EditText) deal.findViewById(R.id.deal_image_link)).setText("http://127.0.0.1:9/new-deal.png");
        deal.findViewById(R.id.add_deal_btn).performClick();
        idle();
        assertTrue(deal.isFinishing());
        // Two deals are seeded, so one successful add makes three.
        assertEquals(3, ((java.util.Map<?, ?>) read("deal images")).size());
        start(HomeActivity.class);
        assertTrue(ShopTestApplication.imageLinks.contains("http://127.0.0.1:9/new-deal.png"));
    }

    @Test
    public void adminRemovesAProductWhereItLives() {
        SearchProductsActivity admin = start(SearchProductsActivity.class, "admins", "Admins");
        List<View> rows = rows(admin, R.id.search_list);
        assertEquals("Bag", ((TextView) rows.get(0).findViewById(R.id.product_name)).getText().toString());
        // In admin mode a row tap starts no screen and shows a dialog instead; item 0 removes p1
        // from Products, from its category node and from productRandomKey.
        rows.get(0).performClick();
        assertNull(started(admin));
        choose(0);
        assertNull(read("Products/p1"));
        assertNull(read("Categories/Summer women/p1"));
        assertNull(read("productRandomKey/p1"));
        assertEquals(Arrays.asList("Belt", "Cap", "Coat"), texts(admin, R.id.search_list, R.id.product_name));

        // With an empty admins extra the same screen serves customers: p1 is gone, so the first
        // row is Belt (p2), and tapping it opens that row's details.
        SearchProductsActivity customer = start(SearchProductsActivity.class, "admins", "");
        rows(customer, R.id.search_list).get(0).performClick();
        assertEquals("p2", started(customer).getStringExtra("pid"));
    }
}
