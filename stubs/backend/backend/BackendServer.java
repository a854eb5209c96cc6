// Stand-in for the B2B recharge backend, the app-start (domain) service and the electricity (AEPS banks) service:
// one HTTP server answering every path RetrofitRequest calls, computing results from its in-memory State. The app-start
// ValidateDomain is the maker's subscription (licence) check: it refuses every domain.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import backend.State.Biller;
import backend.State.User;

public class BackendServer {

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    /** The key under which each answer's model reads its message; "MSG" for the others. */
    private static final Map<String, String> MESSAGE_KEYS = Map.of("AddMember", "Message", "UpdateMember", "Message",
            "PayBill", "Result", "KycStatus", "Msg", "KycSubmit", "Msg");

    public State state;
    private final HttpServer server;
    private final Random random = new Random();
    private String messageKey;

    /** A refused request: the reply to send instead. */
    private static class Refusal extends RuntimeException {
        final Map<String, Object> reply;

        Refusal(Map<String, Object> reply) {
            this.reply = reply;
        }
    }

    /** One request: its fields (form, multipart or JSON), files, JSON body, access token and domain. */
    private static class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject json;
        String token, domain;

        String p(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }
    }

    private BackendServer(State state, int port) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer(State.load(System.getProperty("v2s.seedFile", "stubs/backend/seed.json")), port);
        b.server.start();
        return b;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equalsIgnoreCase("/Other/App/Android.apk")) {
                String apk = System.getProperty("v2s.apkFile");
                if (apk == null || !new File(apk).isFile()) send(ex, 404, "text/plain", "Not found".getBytes());
                else send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(new File(apk).toPath()));
                return;
            }
            if (path.equalsIgnoreCase("/other/app/kyc/Sample_Aadhar.jpg") || path.equalsIgnoreCase("/other/app/kyc/Sample_PAN.jpg")) {
                send(ex, 200, "image/jpeg", image(320, 200, path.contains("PAN") ? "3f51b5" : "ff9800", "jpg"));
                return;
            }
            int slash = path.lastIndexOf('/');
            String service = path.substring(0, Math.max(slash, 0)), op = path.substring(slash + 1);
            Req r = parse(ex, body);
            messageKey = MESSAGE_KEYS.getOrDefault(op, "MSG");
            Object reply;
            try {
                switch (service) {
                    case "/Service/App_Start.asmx":
                        reply = op.equals("ValidateDomain") ? validateDomain(r) : null;
                        break;
                    case "/apps-api/Electricity.asmx":
                        reply = op.equals("GetAepsBankList") ? map("Data", state.banks) : null;
                        break;
                    case "/Service/B2BService.asmx":
                        reply = state.domains.containsKey(r.domain) ? b2b(op, r) : null;
                        break;
                    case "/Service/AepsService.asmx":
                    case "/Service/AepsAlternate.asmx":
                        reply = state.domains.containsKey(r.domain) ? aeps(op, r) : null;
                        break;
                    default:
                        reply = null;
                }
            } catch (Refusal refusal) {
                reply = refusal.reply;
            }
            if (reply == null) send(ex, 404, "text/plain", "Not found".getBytes());
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Req parse(HttpExchange ex, byte[] body) {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.domain = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        r.token = ex.getRequestHeaders().getFirst("AccessToken");
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        parseForm(ex.getRequestURI().getRawQuery(), r.fields);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.fields);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
        } else if (type.startsWith("application/json")) {
            r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) r.fields.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return r;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body into text fields and files (bytes kept as sent). */
    private static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : text.split(Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep), content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher m = namePattern.matcher(head);
            if (!m.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) r.files.put(m.group(1), bytes);
            else r.fields.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** A failure, its message under the key the answer's model reads. */
    private Map<String, Object> fail(String message) {
        return map("Status", "0", messageKey, message);
    }

    private Refusal refuse(String message) {
        return new Refusal(fail(message));
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static LocalDate dayOf(Map<String, Object> record) {
        return LocalDate.parse(((String) record.get("Date")).substring(0, 10), DAY);
    }

    private static String mask(String digits) {
        return digits.length() > 4 ? "XXXXXXXX".substring(0, Math.min(8, digits.length() - 4)) + digits.substring(digits.length() - 4) : digits;
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list) {
            if (m.get(key).equalsIgnoreCase(value)) return m;
        }
        return null;
    }

    /** The caller's records, newest first. */
    private static List<Map<String, Object>> mine(List<Map<String, Object>> records, User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : records) {
            if (u.userId.equals(m.get("User"))) list.add(m);
        }
        Collections.reverse(list);
        return list;
    }

    /** The caller from username/password; a token not belonging to that user answers the session flag. */
    private User user(Req r) {
        User u = state.users.get(r.p("username"));
        if (u == null || !u.password.equals(r.p("password"))) throw refuse("Invalid user ID or password.");
        if (r.token != null && !r.token.equals(u.token)) throw loggedOut();
        return u;
    }

    /** Any request whose token no user holds any more (a later login replaced it). */
    private void checkToken(Req r) {
        if (r.token == null) return;
        for (User u : state.users.values()) {
            if (r.token.equals(u.token)) return;
        }
        throw loggedOut();
    }

    private Refusal loggedOut() {
        Map<String, Object> reply = fail("Session expired. Please login again.");
        reply.put("IsAppOUT", true);
        return new Refusal(reply);
    }

    private void ledger(User u, String description, double credit, double debit) {
        state.ledger.add(map("User", u.userId, "Date", now(), "Description", description,
                "Credit", money(credit), "Debit", money(debit), "Balance", money(u.balance)));
    }

    private static byte[] image(int width, int height, String hex, String format) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(hex, 16)));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- app start

    /** The maker's subscription (licence) check: this stand-in refuses every domain. */
    private Object validateDomain(Req r) {
        return map("Status", 0, "Message", "The subscription of the domain " + r.p("domain") + " is not active.");
    }

    // ---------------------------------------------------------------- B2B service

    private Object b2b(String op, Req r) {
        checkToken(r);
        switch (op) {
            case "Login":
                return login(r);
            case "GetPrepaidOperators":
                return map("Status", "1", "Data", state.prepaidOperators);
            case "GetPostpaidOperators":
                return map("Status", "1", "Data", state.postpaidOperators);
            case "GetStates": {
                List<Object> list = new ArrayList<>();
                for (String s : state.states) list.add(map("Txt", s));
                return map("Status", "1", "State", list);
            }
            case "GetGroups": {
                List<Object> list = new ArrayList<>();
                for (String g : state.groups) list.add(map("Name1", g));
                return map("Status", "1", "Data", list);
            }
            case "Recharge":
                return recharge(r, user(r));
            case "GetRechargeHistory":
            case "SearchRechargeHistory":
                return history(r, user(r));
            case "PlaceComplaint":
                return complaint(r, user(r));
            case "GetLedger":
                return ledger(r, user(r));
            case "GetPrepaidPlans":
            case "GetDTHPlans":
                user(r);
                return plans(r);
            case "GetMemberList":
                return memberList(user(r));
            case "GetMembersDetails":
                return memberDetails(user(r));
            case "TransferMemberBalance":
                return transfer(r, user(r));
            case "AddMember":
                return addMember(r, user(r));
            case "UpdateMember":
                return updateMember(r, user(r));
            case "GetBillerList":
                user(r);
                return map("Status", "1", "Data", state.billers);
            case "FetchBill":
                return fetchBill(r, user(r));
            case "PayBill":
                return payBill(r, user(r));
            case "GetBBPSReport":
                return bbpsReports(r, user(r));
            default:
                return null;
        }
    }

    private Object login(Req r) {
        User u = state.users.get(r.p("username"));
        if (u == null || !u.password.equals(r.p("password"))) return fail("Invalid user ID or password.");
        if (!u.role.equalsIgnoreCase(r.p("role"))) return fail("This user ID is not registered as " + r.p("role") + ".");
        if (!"Activate".equals(u.status)) return fail("Your account is deactivated. Please contact your distributor.");
        if (!u.verified) {
            if (!"1".equals(r.p("Verification"))) {
                String otp = String.valueOf(10000 + random.nextInt(90000));
                state.otps.put(u.userId, otp);
                System.out.println("OTP for " + u.userId + ": " + otp);
                return map("Status", "1", "IsVerified", false, "MSG", "OTP sent to your registered mobile number " + mask(u.mobile) + ".");
            }
            if (!r.p("info").equals(state.otps.get(u.userId))) return fail("Invalid OTP. Please enter the OTP sent to your mobile number.");
            state.otps.remove(u.userId);
            u.verified = true;
        }
        u.token = UUID.randomUUID().toString();
        return map("Status", "1", "MSG", "Login successful.", "IsVerified", true, "MemberID", u.memberId, "Name", u.name,
                "Balance", money(u.balance), "CompanyNews", state.domains.get(r.domain).news, "AccessToken", u.token);
    }

    private Object recharge(Req r, User u) {
        String mobile = r.p("MobileNumber"), opType = r.p("OpType");
        double amount = number(r.p("Amount"));
        if (!mobile.matches("\\d{10}")) return fail("Invalid mobile number.");
        if (amount <= 0) return fail("Invalid amount.");
        Map<String, String> operator = find("Postpaid".equalsIgnoreCase(opType) ? state.postpaidOperators : state.prepaidOperators, "OpCode", r.p("OpCode"));
        if (operator == null) return fail("Invalid operator.");
        if (amount > u.balance) return fail("Recharge failed: insufficient balance (Rs " + money(u.balance) + ").");
        u.balance -= amount;
        String orderId = state.nextId("RC");
        state.recharges.add(map("User", u.userId, "OrderID", orderId, "MobileNumber", mobile, "Operator", operator.get("OperatorName"),
                "Amount", money(amount), "Status", "SUCCESS", "Date", now()));
        ledger(u, opType + " recharge " + mobile + " (" + orderId + ")", 0, amount);
        return map("Status", "1", "MSG", "Recharge of Rs " + money(amount) + " for " + mobile + " successful. Order ID: " + orderId
                + ". Balance: Rs " + money(u.balance));
    }

    private Object history(Req r, User u) {
        String status = r.p("Status").trim(), search = r.p("OrderID_MobileNumber").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : mine(state.recharges, u)) {
            if (!status.isEmpty() && !status.equalsIgnoreCase((String) m.get("Status"))) continue;
            if (!search.isEmpty() && !search.equals(m.get("OrderID")) && !search.equals(m.get("MobileNumber"))) continue;
            list.add(m);
        }
        return map("Status", "1", "MSG", list.isEmpty() ? "No recharge found." : list.size() + " recharges", "Data", list);
    }

    private Object complaint(Req r, User u) {
        for (Map<String, Object> m : mine(state.recharges, u)) {
            if (m.get("OrderID").equals(r.p("OrderID"))) {
                String id = state.nextId("CMP");
                state.complaints.add(map("User", u.userId, "ComplaintID", id, "OrderID", r.p("OrderID"), "Date", now()));
                return map("Status", "1", "MSG", "Complaint registered. Complaint ID: " + id);
            }
        }
        return fail("No recharge found with order ID " + r.p("OrderID") + ".");
    }

    private Object ledger(Req r, User u) {
        LocalDate from, to;
        try {
            DateTimeFormatter f = DateTimeFormatter.ofPattern("M/d/yyyy");
            from = LocalDate.parse(r.p("datefrom"), f);
            to = LocalDate.parse(r.p("dateto"), f);
        } catch (RuntimeException e) {
            return fail("Invalid date range.");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : mine(state.ledger, u)) {
            if (!dayOf(m).isBefore(from) && !dayOf(m).isAfter(to)) list.add(m);
        }
        if (list.isEmpty()) return fail("No transactions found from " + from.format(DAY) + " to " + to.format(DAY) + ".");
        return map("Status", "1", "MSG", list.size() + " entries", "Data", list);
    }

    private Object plans(Req r) {
        String zone = r.p("Zone");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> plan : state.plans) {
            boolean zoneMatches = zone.isEmpty() || zone.equalsIgnoreCase("zone") || plan.get("Zone").equalsIgnoreCase("All")
                    || plan.get("Zone").equalsIgnoreCase(zone);
            if (plan.get("Operator").equalsIgnoreCase(r.p("Operator")) && plan.get("Type").equalsIgnoreCase(r.p("Recharge_Type")) && zoneMatches) {
                list.add(plan);
            }
        }
        return map("Status", "1", "MSG", list.isEmpty() ? "No plans found." : list.size() + " plans", "Data", list);
    }

    private Object memberList(User u) {
        List<Object> list = new ArrayList<>();
        for (User c : state.children(u)) {
            list.add(map("MemID", c.memberId, "Name", c.name, "Mobile", c.mobile, "Balance", money(c.balance), "Post", c.role));
        }
        return map("Status", "1", "Data", list);
    }

    private Object memberDetails(User u) {
        List<Object> list = new ArrayList<>();
        for (User c : state.children(u)) {
            list.add(map("memID", c.memberId, "name", c.name, "mobile", c.mobile, "email", c.email, "age", c.age,
                    "company", c.company, "address1", c.address, "city", c.city, "state", c.state, "panNumber", c.pan,
                    "nameOnPANcard", c.nameOnPan, "userId", c.userId, "pinCode", c.pinCode, "gender", c.gender,
                    "status", c.status, "sponserId", u.memberId, "minbal", c.minBal, "capping", c.capping, "column1", c.joined));
        }
        return map("Status", "1", "MSG", list.size() + " members", "Data", list);
    }

    private User child(User u, String memberId) {
        for (User c : state.children(u)) {
            if (c.memberId.equals(memberId)) return c;
        }
        throw refuse("Member " + memberId + " not found in your members.");
    }

    private Object transfer(Req r, User u) {
        User target = child(u, r.p("TargetMobileNumber"));
        double amount = number(r.p("Amount"));
        if (amount <= 0) return fail("Invalid amount.");
        if (amount > u.balance) return fail("Insufficient balance (Rs " + money(u.balance) + ").");
        u.balance -= amount;
        target.balance += amount;
        String id = state.nextId("TR");
        state.transfers.add(map("User", u.userId, "TransferID", id, "To", target.userId, "Amount", money(amount), "Date", now()));
        ledger(u, "Balance transferred to " + target.name + " (" + target.memberId + ")", 0, amount);
        ledger(target, "Balance received from " + u.name + " (" + u.memberId + ")", amount, 0);
        return map("Status", "1", "MSG", "Rs " + money(amount) + " transferred to " + target.name + ". Transfer ID: " + id
                + ". Your balance: Rs " + money(u.balance));
    }

    private boolean mobileTaken(String mobile, User except) {
        for (User o : state.users.values()) {
            if (o != except && mobile.equals(o.mobile)) return true;
        }
        return false;
    }

    private Object addMember(Req r, User u) {
        String role = u.role.equals("MasterDistributor") ? "Distributor" : u.role.equals("Distributor") ? "Retailer" : null;
        if (role == null) return fail("You are not allowed to add members.");
        for (String key : Arrays.asList("F_Name", "L_Name", "User_ID", "User_Password", "Email", "Company", "State", "City", "Address")) {
            if (r.p(key).trim().isEmpty()) return fail(key.replace('_', ' ') + " is required.");
        }
        if (!r.p("Mobile").matches("\\d{10}")) return fail("Invalid mobile number.");
        if (state.users.containsKey(r.p("User_ID"))) return fail("User ID " + r.p("User_ID") + " already exists.");
        if (mobileTaken(r.p("Mobile"), null)) return fail("Mobile number " + r.p("Mobile") + " is already registered.");
        User c = new User();
        c.userId = r.p("User_ID");
        c.password = r.p("User_Password");
        c.memberId = state.nextId("M");
        c.role = role;
        c.parent = u.userId;
        c.joined = LocalDate.now().format(DAY);
        fill(c, r, "");
        c.pan = r.p("Pan_Card_No");
        c.nameOnPan = r.p("Name_On_PAN");
        state.users.put(c.userId, c);
        return map("Status", "1", "Message", "Member " + c.name + " added successfully. Member ID: " + c.memberId);
    }

    /** Copies the member form fields (named with the given prefix, e.g. "Update_") onto a member. */
    private static void fill(User c, Req r, String prefix) {
        c.name = (r.p(prefix + "F_Name").trim() + " " + r.p(prefix + "L_Name").trim()).trim();
        c.mobile = r.p(prefix + "Mobile");
        c.email = r.p(prefix + "Email");
        c.gender = r.p(prefix + "Gender");
        c.age = r.p(prefix + "Age");
        c.company = r.p(prefix + "Company");
        c.state = r.p(prefix + "State");
        c.city = r.p(prefix + "City");
        c.address = r.p(prefix + "Address");
        c.status = r.p("Update_Status").isEmpty() ? "Activate" : r.p("Update_Status");
    }

    private Object updateMember(Req r, User u) {
        User c = child(u, r.p("Child_Mem_ID"));
        if (r.p("Update_F_Name").trim().isEmpty()) return fail("First name is required.");
        if (!r.p("Update_Mobile").matches("\\d{10}")) return fail("Invalid mobile number.");
        if (mobileTaken(r.p("Update_Mobile"), c)) return fail("Mobile number " + r.p("Update_Mobile") + " is already registered.");
        if (!r.p("Update_User_ID").equals(c.userId)) return fail("User ID cannot be changed.");
        if (!r.p("Update_Status").matches("Activate|Deactivate")) return fail("Invalid status.");
        fill(c, r, "Update_");
        c.pan = r.p("Update_PAN_No");
        c.nameOnPan = r.p("Name_On_Pan");
        c.pinCode = r.p("Update_PinCode");
        return map("Status", "1", "Message", "Member " + c.memberId + " updated successfully.");
    }

    private Biller biller(String id) {
        for (Biller b : state.billers) {
            if (b.billerId.equals(id)) return b;
        }
        throw refuse("Invalid biller.");
    }

    private Object fetchBill(Req r, User u) {
        Biller b = biller(r.p("Biller_ID"));
        Map<String, String> inputs = new HashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.p("Param_JArray")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                inputs.put(o.get("key").getAsString(), o.get("value").getAsString());
            }
        } catch (RuntimeException e) {
            return fail("Invalid bill parameters.");
        }
        List<String> values = new ArrayList<>();
        for (State.Param p : b.billerInputParams) {
            String v = inputs.getOrDefault(p.paramName, "").trim();
            if (v.length() < Integer.parseInt(p.minLength) || v.length() > Integer.parseInt(p.maxLength)
                    || (p.dataType.equalsIgnoreCase("NUMERIC") && !v.matches("\\d+")) || !v.matches("[A-Za-z0-9]+")) {
                return fail("Please enter a valid " + p.paramName + ".");
            }
            values.add(v);
        }
        int hash = Math.floorMod((b.billerId + "|" + String.join("|", values)).hashCode(), 1_000_000);
        int amount = 150 + hash % 4850;
        LocalDate billDate = LocalDate.now().withDayOfMonth(1), due = billDate.plusDays(19);
        String period = billDate.minusMonths(1).format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH));
        String[] names = {"Ramesh Gupta", "Anita Singh", "Suresh Yadav", "Kavita Joshi", "Arjun Mehta"};
        String odr = state.nextId("ODR"), ref = state.nextId("FB");
        List<Object> options = new ArrayList<>();
        if (b.lateFee > 0) {
            options.add(map("amountName", "Early Payment Amount", "amountValue", String.valueOf(amount)));
            options.add(map("amountName", "Late Payment Amount", "amountValue", String.valueOf(amount + (int) b.lateFee)));
        }
        Map<String, Object> fetch = map("User", u.userId, "odr", odr, "ref", ref, "billerId", b.billerId, "Biller_Name", b.billerName,
                "Consumer_Number", values.get(0), "amount", amount, "late", amount + (int) b.lateFee, "Bill_Period", period,
                "Due_Date", due.format(DAY), "Paid", false);
        state.fetches.put(odr, fetch);
        return map("Status", 1, "MSG", "Bill fetched successfully.", "billAmount", String.valueOf(amount),
                "billNumber", "BN" + hash, "customerName", names[hash % names.length], "billPeriod", period,
                "billDate", billDate.format(DAY), "dueDate", due.format(DAY), "convenienceFees", money(b.fee),
                "amountOptions", options, "isAmountEditable", b.amountEditable ? 1 : 0,
                "editableAmountMessage", b.amountEditable ? "You may pay any amount up to Rs 50000." : "",
                "Postdata_1", ref, "Postdata_2", b.billerId, "odr", odr, "first_input", values.get(0));
    }

    private Object payBill(Req r, User u) {
        Map<String, Object> fetch = state.fetches.get(r.p("odr"));
        if (fetch == null || !u.userId.equals(fetch.get("User"))) return fail("Bill not fetched. Please fetch the bill again.");
        if ((Boolean) fetch.get("Paid")) return fail("This bill is already paid.");
        if (!r.p("Postdata_1").equals(fetch.get("ref")) || !r.p("Postdata_2").equals(fetch.get("billerId"))
                || !r.p("first_input").equals(fetch.get("Consumer_Number"))) {
            return fail("Bill details do not match the fetched bill.");
        }
        Biller b = biller((String) fetch.get("billerId"));
        double amount = number(r.p("final_amount"));
        if (amount <= 0 || amount > 50000) return fail("Invalid amount.");
        if (!b.amountEditable && amount != (int) fetch.get("amount") && amount != (int) fetch.get("late")) {
            return fail("The amount must be the fetched bill amount.");
        }
        if (amount + b.fee > u.balance) return fail("Payment failed: insufficient balance (Rs " + money(u.balance) + ").");
        u.balance -= amount + b.fee;
        fetch.put("Paid", true);
        String txn = state.nextId("BBPS"), time = now();
        state.bills.add(map("User", u.userId, "Transaction_ID", txn, "Biller_Name", b.billerName, "Consumer_Number", fetch.get("Consumer_Number"),
                "Amount", money(amount), "Status", "SUCCESS", "Date", time));
        ledger(u, "BBPS " + b.billerName + " " + fetch.get("Consumer_Number") + " (" + txn + ")", 0, amount + b.fee);
        return map("Status", 1, "Result", "Bill of Rs " + money(amount) + " paid successfully.", "Transaction_ID", txn,
                "Biller_Name", b.billerName, "Consumer_Number", fetch.get("Consumer_Number"), "Bill_Period", fetch.get("Bill_Period"),
                "Due_Date", fetch.get("Due_Date"), "Customer_Convenience_Fees", money(b.fee), "Transaction_Date_and_Time", time,
                "Payment_Mode", "Wallet", "Transaction_Status", "SUCCESS");
    }

    private Object bbpsReports(Req r, User u) {
        String consumer = r.p("Consumer_Number").trim(), status = r.p("Status").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : mine(state.bills, u)) {
            if ((consumer.isEmpty() || consumer.equals(m.get("Consumer_Number"))) && (status.isEmpty() || status.equalsIgnoreCase((String) m.get("Status")))) {
                list.add(m);
            }
        }
        return map("Status", "1", "Data", list);
    }

    // ---------------------------------------------------------------- AEPS service (normal and alternate)

    private Object aeps(String op, Req r) {
        checkToken(r);
        switch (op) {
            case "ProcessAeps":
                return processAeps(r, user(r));
            case "KycStatus":
                return kycStatus(r, user(r));
            case "KycSubmit":
                return kycSubmit(r, user(r));
            case "AepsReports":
                return aepsReports(r, user(r));
            case "Settlement":
                return settle(r, user(r));
            default:
                return null;
        }
    }

    private Object processAeps(Req r, User u) {
        JsonObject capture = r.json == null ? null : r.json.getAsJsonObject("captureResponse");
        String aadhaar = r.p("aadhaar"), type = r.p("type");
        if (!aadhaar.matches("\\d{12}")) return fail("Invalid Aadhaar number.");
        if (!r.p("mobile").matches("\\d{10}")) return fail("Invalid customer mobile number.");
        Map<String, String> bank = find(state.banks, "IINNo", r.p("bank"));
        if (bank == null) return fail("Invalid bank.");
        if (capture == null || !capture.has("errCode") || !"0".equals(capture.get("errCode").getAsString())
                || !capture.has("piddata") || capture.get("piddata").getAsString().isEmpty()) {
            return fail("Biometric authentication failed. Please capture the fingerprint again.");
        }
        double bankBalance = state.bankBalances.computeIfAbsent(aadhaar, a -> 2000.0 + Math.floorMod(a.hashCode(), 48000));
        String ref = state.nextId("AEPS");
        Map<String, Object> record = map("User", u.userId, "Id", ref, "Date", now(), "BankName", bank.get("BankName"),
                "Latitude", r.p("latitude"), "Longitude", r.p("longitude"));
        if (type.equals("1")) {
            record.putAll(map("Type", "Balance Enquiry", "Amount", money(0), "Status", "SUCCESS"));
            state.aeps.add(record);
            return map("Status", 1, "MSG", "Balance enquiry successful.", "Balance", money(bankBalance), "RefNo", ref);
        }
        if (!type.equals("2")) return fail("Invalid transaction type.");
        double amount = number(r.p("amount"));
        if (amount < 10 || amount > 10000) return fail("Invalid amount. Withdrawals are allowed from Rs 10 to Rs 10000.");
        if (amount > bankBalance) {
            Map<String, Object> reply = fail("Insufficient funds in the customer's account.");
            reply.put("RefNo", ref);
            return reply;
        }
        state.bankBalances.put(aadhaar, bankBalance - amount);
        u.balance += amount;
        record.putAll(map("Type", "Withdrawal", "Amount", money(amount), "Status", "SUCCESS", "Settled", false));
        state.aeps.add(record);
        ledger(u, "AEPS withdrawal " + mask(aadhaar) + " (" + ref + ")", amount, 0);
        return map("Status", 1, "MSG", "Cash withdrawal of Rs " + money(amount) + " successful.", "Balance", money(bankBalance - amount), "RefNo", ref);
    }

    private Map<String, Object> kycOf(User u) {
        return state.kyc.computeIfAbsent(u.userId, id -> map("IsKYC", 0));
    }

    private Object kycStatus(Req r, User u) {
        Map<String, Object> k = kycOf(u);
        int status = ((Number) k.get("IsKYC")).intValue();
        if ("1".equals(r.p("IsRetry")) && status == 3) {
            k.put("IsKYC", 0);
            status = 0;
        }
        String[] messages = {"Your KYC is not submitted yet.", "Your KYC is pending for approval.", "Your KYC is approved.",
                "Your KYC has been rejected. Please submit it again."};
        String[] colors = {"#212121", "#FF8C00", "#274B25", "#D32F2F"};
        return map("Status", 1, "IsKYC", status, "Msg", messages[status], "MsgColor", colors[status],
                "Alert", status == 3 ? "Remark: " + k.getOrDefault("Remark", "documents not clear") : status == 1 ? "Approval takes up to 48 hours." : "",
                "Retailer", u.name, "Mobile", k.getOrDefault("mobile", u.mobile), "Pancard", k.getOrDefault("pan_no", ""),
                "ShowRetryButton", status == 3);
    }

    private Object kycSubmit(Req r, User u) {
        Map<String, Object> k = kycOf(u);
        if (((Number) k.get("IsKYC")).intValue() != 0) return fail("Your KYC is already submitted.");
        if (r.p("full_name").trim().length() < 5) return fail("Invalid name.");
        if (!r.p("mobile").matches("\\d{10}")) return fail("Invalid mobile number.");
        if (!r.p("pin_code").matches("\\d{6}")) return fail("Invalid pin code.");
        if (r.p("address").trim().length() < 10) return fail("Invalid address.");
        if (!r.p("aadhaar_no").matches("\\d{12}")) return fail("Invalid Aadhaar number.");
        if (!r.p("pan_no").matches("[A-Za-z0-9]{10}")) return fail("Invalid PAN number.");
        for (String file : Arrays.asList("aadhaar", "pan")) {
            if (r.files.get(file) == null || r.files.get(file).length == 0) return fail("Please attach the " + file + " card image.");
        }
        for (String key : Arrays.asList("full_name", "mobile", "pin_code", "address", "aadhaar_no", "pan_no", "email", "gstn", "latitude", "longitude")) {
            k.put(key, r.p(key));
        }
        k.put("aadhaarFileSize", r.files.get("aadhaar").length);
        k.put("SubmittedOn", now());
        k.put("IsKYC", 1);
        return map("Status", 1, "Msg", "KYC submitted successfully. It is pending for approval.");
    }

    private Object aepsReports(Req r, User u) {
        double amount = r.p("Amount").isEmpty() ? -1 : number(r.p("Amount"));
        LocalDate day = null;
        if (!r.p("Date").isEmpty()) {
            try {
                day = LocalDate.parse(r.p("Date"), DateTimeFormatter.ofPattern("d/M/yyyy"));
            } catch (RuntimeException e) {
                return fail("Invalid date " + r.p("Date") + ".");
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : mine(state.aeps, u)) {
            if (!"Withdrawal".equals(m.get("Type"))) continue;
            if (amount >= 0 && number((String) m.get("Amount")) != amount) continue;
            if (day != null && !dayOf(m).equals(day)) continue;
            list.add(m);
        }
        return map("Status", 1, "MSG", list.size() + " transactions", "Data", list);
    }

    /** Type 1 sends the amount from the wallet to the agent's bank account; type 2 keeps it in the wallet. */
    private Object settle(Req r, User u) {
        Map<String, Object> record = null;
        for (Map<String, Object> m : mine(state.aeps, u)) {
            if (m.get("Id").equals(r.p("order_id")) && "Withdrawal".equals(m.get("Type"))) record = m;
        }
        if (record == null) return fail("Transaction " + r.p("order_id") + " not found.");
        if (Boolean.TRUE.equals(record.get("Settled"))) return fail("Transaction " + r.p("order_id") + " is already settled.");
        String type = r.p("type");
        double amount = number((String) record.get("Amount"));
        if (type.equals("1")) {
            if (amount > u.balance) return fail("Insufficient wallet balance to settle.");
            u.balance -= amount;
            ledger(u, "AEPS settlement to bank (" + record.get("Id") + ")", 0, amount);
        } else if (!type.equals("2")) {
            return fail("Invalid settlement type.");
        }
        record.put("Settled", true);
        record.put("Status", "SETTLED");
        String id = state.nextId("ST");
        state.settlements.add(map("User", u.userId, "SettlementID", id, "OrderID", record.get("Id"), "Type", type,
                "Amount", record.get("Amount"), "Date", now()));
        return map("Status", 1, "MSG", "Settlement " + id + " of Rs " + record.get("Amount")
                + (type.equals("1") ? " sent to your bank account." : " kept in your wallet."));
    }
}
