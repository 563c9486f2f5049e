package hras.backend;

import com.google.gson.JsonObject;

/**
 * Sign-in and server time of the HR backend stand-in (for tests and local runs).
 *
 * POST /api/Login takes the model User body {email, password, deviceID} and answers
 * ResponseLoginPengguna {errCode, errMessage, data: Pengguna, token}; each login gets a fresh token,
 * which the app sends back raw as its Authorization header. An unknown e-mail or a wrong password
 * answers HTTP 200 with errCode 1 and an Indonesian errMessage, data and token null. Logging out
 * happens in the app only (it stops sending the token).
 */
final class AccountApi {

    private static final String[] USER_KEYS = {"address", "dob", "email", "employeeID", "firstName", "gender", "id",
            "isActive", "lastName", "contractExpiredDate", "nik", "phone", "photoUrl", "role", "signinToMobile", "permissions"};

    private AccountApi() {
    }

    static void register() {
        Backend.open("POST", "/api/Login", AccountApi::login);
        Backend.route("GET", "/api/getservertime", req -> Backend.ok(Backend.format(Backend.now())));
    }

    private static Object login(Request req) {
        JsonObject body = req.json();
        JsonObject employee = State.employeeByEmail(Backend.str(body, "email"));
        String password = Backend.str(body, "password");
        if (employee == null || password == null || !password.equals(Backend.str(employee, "password"))) {
            JsonObject answer = Backend.fail("Email atau password salah");
            answer.add("token", null);
            return answer;
        }
        JsonObject answer = Backend.ok(pengguna(employee));
        answer.addProperty("token", State.newToken(Backend.num(employee, "employeeID")));
        return answer;
    }

    /** The model Pengguna of an employee row (no password). */
    private static JsonObject pengguna(JsonObject employee) {
        JsonObject user = new JsonObject();
        for (String key : USER_KEYS) {
            user.add(key, employee.get(key));
        }
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        JsonObject loginOrganization = new JsonObject();
        loginOrganization.add("organizationID", organization == null ? null : organization.get("organizationID"));
        loginOrganization.add("name", organization == null ? null : organization.get("name"));
        user.add("organization", loginOrganization);
        user.addProperty("isLoginAllowed", "true".equals(Backend.str(employee, "isActive"))
                && "true".equals(Backend.str(employee, "signinToMobile")));
        return user;
    }
}
