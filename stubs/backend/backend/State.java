// Stand-in backend state: the B2B backend's data in memory (seeded from seed.json), public for test assertions.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson fills this from the seed file in load, which then copies each users map key into its User's
 * userId so that children can match members to a parent by that id; nextId numbers new records
 * from the shared sequence counter.
 */
public class State {

    public static class Domain {
        public String news;
    }

    public static class User {
        public String userId, memberId, role, password, name, mobile, email, parent, gender, age, company, state,
                city, address, pan, nameOnPan, pinCode, joined, minBal = "0", capping = "0", token;
        public String status = "Activate";
        public boolean verified;
        public double balance;
    }

    public static class Param {
        public String paramName, dataType, minLength, maxLength;
    }

    public static class Biller {
        public String billerId, billerName, billerCategory;
        public boolean amountEditable;
        public double fee, lateFee;
        public List<Param> billerInputParams = new ArrayList<>();
    }

    // Seeded data
    public Map<String, Domain> domains = new LinkedHashMap<>();
    /** By user id (login name); a member's parent is its parent's user id. */
    public Map<String, User> users = new LinkedHashMap<>();
    public List<Map<String, String>> prepaidOperators = new ArrayList<>(), postpaidOperators = new ArrayList<>(),
            plans = new ArrayList<>(), banks = new ArrayList<>();
    public List<Biller> billers = new ArrayList<>();
    public List<String> states = new ArrayList<>(), groups = new ArrayList<>();

    // Live state; each record map holds "User" (the owner's user id) and the keys the app reads.
    /** Pending OTP by user id. */
    public Map<String, String> otps = new HashMap<>();
    public List<Map<String, Object>> recharges = new ArrayList<>(), ledger = new ArrayList<>(),
            complaints = new ArrayList<>(), transfers = new ArrayList<>(), bills = new ArrayList<>(),
            aeps = new ArrayList<>(), settlements = new ArrayList<>();
    /** Fetched bills by odr. */
    public Map<String, Map<String, Object>> fetches = new HashMap<>();
    /** KYC record by user id: "IsKYC" (0 none, 1 pending, 2 approved, 3 rejected), submitted fields, the Aadhaar file size. */
    public Map<String, Map<String, Object>> kyc = new HashMap<>();
    /** Customers' bank balances by Aadhaar number. */
    public Map<String, Double> bankBalances = new HashMap<>();
    public int sequence = 1000;

    public static State load(String path) throws IOException {
        State s = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), State.class);
        s.users.forEach((id, u) -> u.userId = id);
        return s;
    }

    public String nextId(String prefix) {
        return prefix + (++sequence);
    }

    public List<User> children(User parent) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (parent.userId.equals(u.parent)) list.add(u);
        }
        return list;
    }
}
