package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.galvitia.nanchuanfacecard.http.VolleyErrorHelper;

import org.junit.Test;

import java.util.Collections;

public class VolleyErrorHelperTest extends ScreenTest {

    private static NetworkResponse response(int status) {
        return new NetworkResponse(status, new byte[0], Collections.<String, String>emptyMap(), false);
    }

    private void assertMessage(int expected, VolleyError error) {
        assertEquals(app().getString(expected), VolleyErrorHelper.getMessage(app(), error));
    }

    @Test
    public void errorsMapToTheirMessages() {
        assertMessage(R.string.server_error, new TimeoutError());
        assertMessage(R.string.server_error, new ServerError(response(500)));
        assertMessage(R.string.resourse_error, new ServerError(response(404)));
        assertMessage(R.string.resourse_error, new ServerError(response(422)));
        assertMessage(R.string.resourse_error, new AuthFailureError(response(401)));
        assertMessage(R.string.server_error, new AuthFailureError(response(403)));
        assertMessage(R.string.network_error, new ServerError());
        assertMessage(R.string.network_error, new ParseError());
        assertMessage(R.string.network_error, new VolleyError());
        assertMessage(R.string.no_internet, new NetworkError());
        assertMessage(R.string.no_internet, new NoConnectionError());
    }
}
