/*
 * Drives the login, logout, settings and language screens through their views. It checks the
 * results in Prevalent.currentOnlineUser, in the UserPhone and UserPassword entries of Paper
 * storage, in the database, in toasts and in the activity each screen starts. The seeded accounts
 * it relies on are the customer at PHONE, named Mona with password pw and stored under Users/0100,
 * and an admin at 0200 named Boss with password admin.
 */
package com.sytavik.onlineshoping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.sytavik.onlineshoping.Prevalent.Prevalent;

import org.junit.Test;

import io.paperdb.Paper;

public class AccountsTest extends ShopTest {

    /**
     * Fills the login form, ticks or clears the admin box, clicks login and idles so the outcome
     * is settled. The returned activity lets callers inspect the intent it started and whether it
     * is finishing.
     */
    private static LoginActivity logIn(String phone, String password, boolean admin) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_number_input)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_input)).setText(password);
        ((CheckBox) login.findViewById(R.id.admin_check)).setChecked(admin);
        login.findViewById(R.id.login_btn).performClick();
        idle();
        return login;
    }

    @Test
    public void customerLogsInAndIsRemembered() {
        LoginActivity login = logIn(PHONE, "pw", false);
        assertEquals("Mona", Prevalent.currentOnlineUser.getName());
        assertEquals(HomeActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(PHONE, Paper.book().read("UserPhone"));
        assertEquals("pw", Paper.book().read("UserPassword"));

        // With the in-memory user cleared, a new login screen signs the customer in from the
        // remembered phone and password alone and closes itself.
        Prevalent.currentOnlineUser = null;
        LoginActivity again = start(LoginActivity.class);
        assertEquals("Mona", Prevalent.currentOnlineUser.getName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void adminLogsInToTheAdminHome() {
        LoginActivity login = logIn("0200", "admin", true);
        assertEquals("Boss", Prevalent.currentOnlineUser.getName());
        assertEquals(AdminCategoryActivity.class.getName(), started(login).getComponent().getClassName());
        // An admin login remembers no phone, so it gives no automatic sign-in.
        assertNull(Paper.book().read("UserPhone"));
    }

    @Test
    public void refusesWrongPasswordUnknownPhoneAndEmptyFields() {
        LoginActivity login = logIn(PHONE, "nope", false);
        assertEquals("Wrong password", toast());
        assertNull(Prevalent.currentOnlineUser);
        assertFalse(login.isFinishing());

        logIn("0999", "pw", false);
        assertEquals("No account with this phone number", toast());
        // The customer's phone with the admin box ticked is not found either, because the admin
        // flag changes where the account is looked up.
        logIn(PHONE, "pw", true);
        assertEquals("No account with this phone number", toast());

        // An empty password is refused before any lookup: a toast appears, no screen is started
        // and no user is set.
        LoginActivity empty = logIn(PHONE, "", false);
        assertEquals("Please fill in all fields", toast());
        assertNull(started(empty));
        assertNull(Prevalent.currentOnlineUser);
    }

    @Test
    public void homeLogoutLeavesNoSessionToFind() {
        logIn(PHONE, "pw", false);
        HomeActivity home = start(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        idle();
        assertNull(Prevalent.currentOnlineUser);
        assertNull(Paper.book().read("UserPhone"));
        // After logout a new login screen stays open and sets no user, so nothing remembered is
        // left.
        LoginActivity login = start(LoginActivity.class);
        assertFalse(login.isFinishing());
        assertNull(Prevalent.currentOnlineUser);
    }

    @Test
    public void settingsSaveNameAndPassword() {
        logIn(PHONE, "pw", false);
        SettinsActivity settings = start(SettinsActivity.class);
        assertEquals(PHONE, ((TextView) settings.findViewById(R.id.settings_phone)).getText().toString());
        EditText name = settings.findViewById(R.id.settings_name);
        EditText password = settings.findViewById(R.id.settings_password);
        assertEquals("Mona", name.getText().toString());
        // An empty name is refused with a toast, and the screen stays open.
        name.setText("");
        settings.findViewById(R.id.settings_save).performClick();
        assertEquals("Please fill in all fields", toast());
        assertFalse(settings.isFinishing());

        name.setText("Mona Ali");
        password.setText("secret");
        settings.findViewById(R.id.settings_save).performClick();
        idle();
        assertEquals("Mona Ali", read("Users/0100/name"));
        assertEquals("secret", read("Users/0100/password"));
        assertEquals("secret", Paper.book().read("UserPassword"));
        assertTrue(settings.isFinishing());
        // The home header reads the name that the save updated in memory.
        HomeActivity home = start(HomeActivity.class);
        assertEquals("Welcome Mona Ali", ((TextView) ((NavigationView) home.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.user_profile_name)).getText().toString());
    }

    @Test
    public void languageSwitchReopensHomeInArabic() {
        Langouge language = start(Langouge.class);
        language.findViewById(R.id.arabic).performClick();
        assertEquals(HomeActivity.class.getName(), started(language).getComponent().getClassName());
        assertTrue(language.isFinishing());
        HomeActivity home = start(HomeActivity.class);
        // After the switch, the first category label and the first price come from the Arabic
        // resources.
        assertEquals("ملابس نسائية صيفية", texts(home, R.id.recycler_catagory, R.id.name).get(0));
        assertEquals("100 جنيه", texts(home, R.id.recycler_menu, R.id.product_price).get(0));
    }
}
