package hras.backend;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Sign-in, server time, passwords and the app's current version of the HR backend stand-in (for
 * tests and local runs).
 *
 * POST /api/Login takes the model User body {email, password, deviceID} and answers
 * ResponseLoginPengguna {errCode, errMessage, data: Pengguna, token}; each login gets a fresh token,
 * which the app sends back raw as its Authorization header. An unknown e-mail or a wrong password
 * answers HTTP 200 with errCode 1 and an Indonesian errMessage, data and token null. Logging out
 * happens in the app only (it stops sending the token).
 *
 * POST /api/LupaPassword (multipart "email", no token) gives a known user a new random password,
 * kept in the employee row and in a "passwordResets" row (the mail the user would get).
 * POST /api/ChangePassword (query userID, oldPassword, NewPassword) stores the new password when
 * userID is the signed-in user's "id" and oldPassword is theirs. Both answer ResponseForgetPassword
 * / ResponseDataChangePassword {errCode, errMessage, data: {status, result}}, status "Success" or
 * "Failed" with the reason in result. GET /api/Versions answers FetchVersion with the "versions"
 * row of the highest versionCode: the version the app should run.
 */
final class AccountApi {

    private static final String[] USER_KEYS = {"address", "dob", "email", "employeeID", "firstName", "gender", "id",
            "isActive", "lastName", "contractExpiredDate", "nik", "phone", "photoUrl", "role", "signinToMobile", "permissions"};

    private AccountApi() {
    }

    static void register() {
        Backend.open("POST", "/api/Login", AccountApi::login);
        Backend.route("GET", "/api/getservertime", req -> Backend.ok(Backend.format(Backend.now())));
        Backend.open("POST", "/api/LupaPassword", AccountApi::forgetPassword);
        Backend.route("POST", "/api/ChangePassword", AccountApi::changePassword);
        Backend.route("GET", "/api/Versions", AccountApi::version);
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

    private static Object forgetPassword(Request req) {
        JsonObject employee = State.employeeByEmail(req.value("email"));
        if (employee == null) return Backend.failResult("Email tidak terdaftar");
        String password = UUID.randomUUID().toString().substring(0, 8);
        employee.addProperty("password", password);
        JsonObject reset = new JsonObject();
        reset.addProperty("passwordResetID", State.nextId("passwordResets", "passwordResetID"));
        reset.add("employeeID", employee.get("employeeID"));
        reset.add("email", employee.get("email"));
        reset.addProperty("password", password);
        reset.addProperty("date", Backend.format(Backend.now()));
        State.rows("passwordResets").add(reset);
        return Backend.ok(Backend.statusResult("Success", "Password baru dikirim ke " + Backend.str(employee, "email")));
    }

    private static Object changePassword(Request req) {
        if (!Backend.str(req.mUser, "id").equals(req.value("userID"))) return Backend.failResult("Pengguna tidak dikenal");
        if (!Backend.str(req.mUser, "password").equals(req.value("oldPassword"))) return Backend.failResult("Password lama salah");
        req.mUser.addProperty("password", req.value("NewPassword"));
        return Backend.ok(Backend.statusResult("Success", "Password berhasil diubah"));
    }

    private static Object version(Request req) {
        JsonObject current = null;
        for (JsonObject row : State.rows("versions")) {
            if (current == null || Backend.num(row, "versionCode") > Backend.num(current, "versionCode")) current = row;
        }
        return Backend.ok(current);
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
