/*
 * Server replacement for the app's unreachable API, for the tests and the start command.
 * One JDK HttpServer answering every endpoint the app calls, routed on the last path segment
 * (".../ws/v1.0/auth.login" -> "auth.login") whatever the host and prefix. Each start loads a
 * fresh copy of seed.json (beside this file) into memory; every change stays in memory and shows
 * in later replies. Replies are JSON: "status", "message", "response_code", and the payload under
 * "data" ("last_page" for lists), with the snake_case keys of the app's model classes.
 * Nobody can buy a plan here: is_plan_purchased is "n" for every user.
 */
package wantlist.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter BOOKING_DAY = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter CALENDAR_DAY = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    /** Radius around provider_latitude/provider_longitude that searchService keeps, in km. */
    private static final double NEAR_KM = 50;

    private final HttpServer http;
    private final JsonObject db;
    private final SecureRandom random = new SecureRandom();

    private StubServer(HttpServer http, JsonObject db) {
        this.http = http;
        this.db = db;
    }

    /** Starts on 127.0.0.1 at the port (0: a free one) with a fresh copy of the seed data. */
    public static StubServer start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    public static StubServer start(String host, int port) throws IOException {
        JsonObject db;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json is not on the class path beside StubServer");
            try (Reader reader = new InputStreamReader(in, UTF_8)) {
                db = JsonParser.parseReader(reader).getAsJsonObject();
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
        StubServer server = new StubServer(http, db);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://" + http.getAddress().getHostString() + ":" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live data, for tests that need a state the endpoints cannot make (e.g. 150 unread notifications). */
    public JsonObject data() {
        return db;
    }

    /** Usage: StubServer [port, default 8089] [host, default 127.0.0.1]; serves until killed. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 1 ? args[1] : "127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Server replacement listening on " + server.url());
    }

    // ---------------------------------------------------------------- HTTP

    /** A request's parameters (query string, form or multipart fields) and the names and bytes of its file parts. */
    private static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> files = new HashMap<>();
        final Map<String, byte[]> fileBytes = new HashMap<>();
        String base;

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** A refused request: answered with status false and this message. */
    private static final class Refused extends RuntimeException {
        final String code;

        Refused(String message, String code) {
            super(message);
            this.code = code;
        }
    }

    private static void need(boolean condition, String message) {
        if (!condition) throw new Refused(message, "400");
    }

    private static final Pattern IMAGE_PATH = Pattern.compile("/images/([A-Za-z0-9_]+\\.png)");

    /** Answers with the picture kept in images/ beside seed.json; an unknown name answers 404. */
    private static boolean servePicture(HttpExchange ex) throws IOException {
        Matcher name = IMAGE_PATH.matcher(ex.getRequestURI().getPath());
        if (!name.matches()) return false;
        try (InputStream in = StubServer.class.getResourceAsStream("images/" + name.group(1))) {
            if (in == null) return false;
            byte[] png = in.readAllBytes();
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
        }
        return true;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (servePicture(ex)) return;
        int httpCode = 200;
        JsonObject reply;
        try {
            Req r = read(ex);
            String path = ex.getRequestURI().getPath();
            reply = route(path.substring(path.lastIndexOf('/') + 1), r);
            if (reply == null) {
                httpCode = 404;
                reply = reply(false, "Unknown endpoint " + path, "404");
            }
        } catch (Refused e) {
            reply = reply(false, e.getMessage(), e.code);
        } catch (RuntimeException e) {
            httpCode = 500;
            reply = reply(false, "Server error: " + e, "500");
        }
        byte[] body = GSON.toJson(reply).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(httpCode, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] bytes;
        try (InputStream in = ex.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(new String(bytes, ISO_8859_1), type, r);
        } else {
            parseForm(new String(bytes, UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern DYNAMIC_FIELD = Pattern.compile("dynamic_data\\[(.+)]");
    private static final Pattern FILE_NAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** Reads multipart/form-data; the body is held as ISO-8859-1 so each byte stays one char. */
    private static void parseMultipart(String body, String contentType, Req r) {
        Matcher boundary = BOUNDARY.matcher(contentType);
        if (!boundary.find()) return;
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = PART_NAME.matcher(headers);
            if (!name.find()) continue;
            Matcher file = FILE_NAME.matcher(headers);
            if (file.find()) {
                r.files.put(name.group(1), file.group(1));
                r.fileBytes.put(name.group(1), content.getBytes(ISO_8859_1));
            } else {
                r.params.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    private JsonObject route(String endpoint, Req r) {
        switch (endpoint) {
            // sign-in and account
            case "auth.login": return login(r);
            case "auth.checkUserDetails": return checkUserDetails(r);
            case "auth.sendOtp": return sendOtp(r);
            case "auth.logout": return logout(r);
            case "auth.changePassword": return changePassword(r);
            case "auth.twoFactorAuthentication": return twoFactor(r);
            case "auth.get_age_restrict_category_status": return ageStatus(r);
            case "auth.update_age_restrict_category_status": return updateAgeStatus(r);
            case "auth.update_user_identity_proof": return identityProof(r);
            case "general.notificationCount": return count(r, "notifications", "user_id", "notification_count");
            case "general.messageCount": return count(r, "messages", "to_user_id", "message_count");
            case "product.getDeliveryAddress": return addresses(r);
            case "user.get_default_address": return defaultAddress(r);
            case "user.set_default_address": return setDefaultAddress(r);
            case "user.deletedeliveryaddress": return deleteAddress(r);
            // browsing, search and details
            case "general.bannerImage": return banners(r);
            case "service.popularService": return popularServices(r);
            case "product.recentlyAddedProduct":
                return page(r, sorted(all("products"), NEWEST), "No product found", p -> product(p, r));
            case "property.recentProperty":
                return page(r, sorted(all("properties"), NEWEST), "No property found", p -> property(p, r));
            case "service.serviceList":
                return page(r, sorted(where("services", "provider_id", r.get("to_user_id")), NEWEST), "No service found", sv -> service(sv, r));
            case "product.myUploadedProducts":
                return page(r, sorted(where("products", "seller_id", r.get("to_user_id")), NEWEST), "No product found", p -> product(p, r));
            case "property.myPropertyListing":
                return page(r, sorted(where("properties", "host_id", r.get("user_id")), NEWEST), "No property found", p -> property(p, r));
            case "auth.profile": return profile(r);
            case "search.searchProduct": return searchProducts(r);
            case "search.searchService": return searchServices(r);
            case "product.productDetails":
                return ok("Product details", product(found("products", r.get("product_id"), "Product not found"), r));
            case "property.propertyDetail":
                return ok("Property details", propertyDetail(found("properties", r.get("property_id"), "Property not found"), r));
            case "service.serviceDetailPage":
                return ok("Service details", service(found("services", r.get("service_id"), "Service not found"), r));
            case "service.accommodation": return accommodations();
            // favourites, cart, bookings
            case "product.addProductToFavorite": return favourite(r, "products", "product_id", "fav_products", true);
            case "product.removeProductFromFavorite": return favourite(r, "products", "product_id", "fav_products", false);
            case "property.addPropertyToFavorite": return favourite(r, "properties", "property_id", "fav_properties", true);
            case "property.removePropertyFromFavorite": return favourite(r, "properties", "property_id", "fav_properties", false);
            case "provider.addProviderToFavorite": return favourite(r, "users", "provider_id", "fav_providers", true);
            case "provider.removeProviderFromFavorite": return favourite(r, "users", "provider_id", "fav_providers", false);
            case "cart.addToCart": return addToCart(r);
            case "product.raiseDisputeProduct": return raiseDispute(r);
            case "property.bookingRequest": return bookProperty(r);
            case "service.bookedServiceDetail": return bookingDetail(r);
            case "service.handlebookingrequest": return handleBooking(r);
            case "service.acceptRejectExtendServiceRequest": return answerExtension(r);
            case "service.end_service": return endService(r);
            case "service.trackserviceride": return trackRide(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- replies and data helpers

    private static JsonObject reply(boolean status, String message, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("response_code", code);
        return o;
    }

    private static JsonObject ok(String message) {
        return reply(true, message, "200");
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = ok(message);
        o.add("data", data);
        return o;
    }

    /** One page of the items (page and limit from the request) with last_page = ceil(total / limit). */
    private static JsonObject page(Req r, List<JsonObject> items, String none, Function<JsonObject, JsonObject> view) {
        need(!items.isEmpty(), none);
        int page = number(r, "page", 1), limit = number(r, "limit", 10);
        need(page >= 1 && limit >= 1, "page and limit must be at least 1");
        JsonArray data = new JsonArray();
        for (long i = (long) (page - 1) * limit; i < Math.min(items.size(), (long) page * limit); i++) {
            data.add(view.apply(items.get((int) i)));
        }
        JsonObject o = ok(items.size() + " found", data);
        o.addProperty("last_page", (items.size() + limit - 1) / limit);
        return o;
    }

    private static int number(Req r, String key, int fallback) {
        String value = r.get(key).trim();
        if (value.isEmpty()) return fallback;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Refused(key + " must be a number", "400");
        }
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) to.addProperty(key, s(from, key));
    }

    private List<JsonObject> all(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) list.add(e.getAsJsonObject());
        return list;
    }

    private List<JsonObject> where(String table, String key, String value) {
        return filter(all(table), o -> s(o, key).equals(value.trim()));
    }

    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> keep) {
        list.removeIf(keep.negate());
        return list;
    }

    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> s(o, "created_at")).reversed();

    private static List<JsonObject> sorted(List<JsonObject> list, Comparator<JsonObject> order) {
        list.sort(order);
        return list;
    }

    private JsonObject byId(String table, String id) {
        for (JsonObject o : all(table)) if (s(o, "id").equals(id.trim())) return o;
        return null;
    }

    private JsonObject found(String table, String id, String missing) {
        JsonObject o = byId(table, id);
        need(o != null, missing);
        return o;
    }

    private JsonObject user(Req r, String key) {
        return found("users", r.get(key), "User not found");
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : all("users")) if (s(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private static boolean has(JsonObject user, String list, int id) {
        if (user == null) return false;
        for (JsonElement e : user.getAsJsonArray(list)) if (e.getAsInt() == id) return true;
        return false;
    }

    private static String yn(boolean b) {
        return b ? "y" : "n";
    }

    private static String name(JsonObject user) {
        return s(user, "first_name") + " " + s(user, "last_name");
    }

    private static String image(Req r, String path) {
        return path.isEmpty() ? "" : r.base + path;
    }

    private static JsonArray images(Req r, JsonArray paths) {
        JsonArray list = new JsonArray();
        for (JsonElement path : paths) {
            JsonObject item = new JsonObject();
            item.addProperty("image_url", image(r, path.getAsString()));
            list.add(item);
        }
        return list;
    }

    /** Great-circle distance in km, or -1 when a coordinate is missing. */
    private static double km(String lat1, String lng1, String lat2, String lng2) {
        try {
            double p1 = Math.toRadians(Double.parseDouble(lat1)), p2 = Math.toRadians(Double.parseDouble(lat2));
            double dp = p2 - p1, dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /** The distance from the request's latitude/longitude to the item, "12.3 km", or "" without coordinates. */
    private static String distance(Req r, JsonObject item) {
        double d = km(r.get("latitude"), r.get("longitude"), s(item, "latitude"), s(item, "longitude"));
        return d < 0 ? "" : String.format(Locale.US, "%.1f km", d);
    }

    private String rating(Predicate<JsonObject> which) {
        double sum = 0;
        int n = 0;
        for (JsonObject rating : all("ratings")) {
            if (which.test(rating)) {
                sum += rating.get("rating").getAsDouble();
                n++;
            }
        }
        return String.format(Locale.US, "%.1f", n == 0 ? 0 : sum / n);
    }

    private String rating(String type, int itemId) {
        return rating(x -> s(x, "type").equals(type) && x.get("item_id").getAsInt() == itemId);
    }

    /** The user from user_id, or null when the app has nobody logged in (user_id 0). */
    private JsonObject me(Req r) {
        return byId("users", r.get("user_id"));
    }

    // ---------------------------------------------------------------- views (keys of the app's models)

    private static JsonObject loginData(JsonObject u, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", id(u));
        copy(u, o, "first_name", "last_name", "email", "contact_no", "country_code", "is_two_factor_enable", "is_age_verify", "latitude", "longitude");
        o.addProperty("profile_image", image(r, s(u, "profile_image")));
        o.addProperty("is_plan_purchased", "n");
        return o;
    }

    private JsonObject product(JsonObject p, Req r) {
        JsonObject seller = byId("users", s(p, "seller_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", id(p));
        copy(p, o, "product_name", "description", "category_name", "subcategory_name", "actual_price", "discounted_price", "is_available", "latitude", "longitude");
        o.addProperty("seller_id", id(seller));
        o.addProperty("seller_name", name(seller));
        o.addProperty("seller_image", image(r, s(seller, "profile_image")));
        o.addProperty("is_provider_available", s(seller, "is_available"));
        o.addProperty("average_rating", rating("product", id(p)));
        o.addProperty("is_like", yn(has(me(r), "fav_products", id(p))));
        o.addProperty("distance", distance(r, p));
        o.add("image_data_items", images(r, p.getAsJsonArray("images")));
        JsonArray fields = new JsonArray();
        for (JsonElement field : p.getAsJsonArray("dynamic_fields")) {
            JsonObject value = new JsonObject();
            value.addProperty("values", s(field.getAsJsonObject(), "values"));
            fields.add(value);
        }
        o.add("product_dynamic_fields_list", fields);
        return o;
    }

    private JsonObject service(JsonObject sv, Req r) {
        JsonObject provider = byId("users", s(sv, "provider_id"));
        JsonObject o = new JsonObject();
        o.addProperty("service_id", id(sv));
        copy(sv, o, "service_name", "description", "category_name", "subcategory_name", "service_type", "service_delivery_type", "service_hour",
                "last_available", "is_available", "is_schedule_available", "is_fixed", "multi_hours", "fix_price");
        o.add("fixed_rate", sv.get("fixed_rate").deepCopy());
        o.add("gallery_image_list", images(r, sv.getAsJsonArray("images")));
        o.addProperty("service_count", String.valueOf(where("bookings", "service_id", s(sv, "id")).size()));
        o.addProperty("distance", distance(r, sv));
        o.addProperty("provider_id", id(provider));
        o.addProperty("provider_name", name(provider));
        o.addProperty("provider_nick_name", s(provider, "nick_name"));
        o.addProperty("provider_image", image(r, s(provider, "profile_image")));
        o.addProperty("provider_contact_no", s(provider, "contact_no"));
        o.addProperty("is_provider_available", s(provider, "is_available"));
        return o;
    }

    /** A service booking: the service's fields, then the booking's own. */
    private JsonObject booking(JsonObject b, Req r) {
        JsonObject o = service(byId("services", s(b, "service_id")), r);
        copy(b, o, "service_status", "service_type", "is_review_added", "is_extended_request", "is_extended", "ride_booking_id",
                "posted_date", "service_hour", "service_rate", "description");
        JsonObject customer = byId("users", s(b, "customer_id"));
        o.addProperty("customer_id", id(customer));
        o.addProperty("customer_name", name(customer));
        o.addProperty("customer_image", image(r, s(customer, "profile_image")));
        o.addProperty("customer_contact_no", s(customer, "contact_no"));
        o.addProperty("customer_latitude", s(b, "latitude"));
        o.addProperty("customer_longitude", s(b, "longitude"));
        double d = rideKm(b);
        o.addProperty("total_distance", d < 0 ? "" : String.format(Locale.US, "%.1f km", d));
        return o;
    }

    /** Between the provider's stored position and the place of the booking. */
    private double rideKm(JsonObject b) {
        JsonObject provider = byId("users", s(b, "provider_id"));
        return km(s(provider, "latitude"), s(provider, "longitude"), s(b, "latitude"), s(b, "longitude"));
    }

    private JsonObject property(JsonObject p, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(p));
        copy(p, o, "property_name", "nightly_price", "actual_price", "instant_booking", "latitude", "longitude");
        JsonArray types = new JsonArray();
        types.add(s(p, "property_type_name"));
        o.add("property_type", types);
        o.addProperty("average_rating", rating("property", id(p)));
        o.addProperty("is_like", yn(has(me(r), "fav_properties", id(p))));
        o.add("image_data_items", images(r, p.getAsJsonArray("images")));
        return o;
    }

    private JsonObject propertyDetail(JsonObject p, Req r) {
        JsonObject host = byId("users", s(p, "host_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", id(p));
        copy(p, o, "property_name", "property_type_name", "nightly_price", "weekly_price", "monthly_price", "bedroom", "bathroom", "occupants", "location");
        o.addProperty("average_rating", rating("property", id(p)));
        o.addProperty("is_like", yn(has(me(r), "fav_properties", id(p))));
        o.add("image_data_items", images(r, p.getAsJsonArray("images")));
        o.addProperty("host_id", id(host));
        o.addProperty("host_name", name(host));
        o.addProperty("host_image", image(r, s(host, "profile_image")));
        o.addProperty("host_contact_number", s(host, "country_code") + " " + s(host, "contact_no"));
        JsonArray dates = new JsonArray();
        for (LocalDate day : unavailableDays(p)) {
            JsonObject date = new JsonObject();
            date.addProperty("date", CALENDAR_DAY.format(day));
            dates.add(date);
        }
        o.add("unavailable_date_list", dates);
        return o;
    }

    /** The host's blocked days and the nights of every booking that is not rejected or cancelled. */
    private TreeSet<LocalDate> unavailableDays(JsonObject property) {
        TreeSet<LocalDate> days = new TreeSet<>();
        for (JsonElement day : property.getAsJsonArray("blocked_dates")) days.add(LocalDate.parse(day.getAsString(), CALENDAR_DAY));
        for (JsonObject b : where("property_bookings", "property_id", s(property, "id"))) {
            if (s(b, "status").equals("r") || s(b, "status").equals("cl")) continue;
            LocalDate out = LocalDate.parse(s(b, "check_out"), BOOKING_DAY);
            for (LocalDate d = LocalDate.parse(s(b, "check_in"), BOOKING_DAY); d.isBefore(out); d = d.plusDays(1)) days.add(d);
        }
        return days;
    }

    // ---------------------------------------------------------------- sign-in and account

    private JsonObject login(Req r) {
        JsonObject u = userByEmail(r.get("email"));
        need(u != null && s(u, "password").equals(r.get("password")), "Invalid email or password");
        if (u.get("blocked").getAsBoolean()) throw new Refused("Your account is blocked", "100");
        u.addProperty("device_token", r.get("device_token"));
        u.addProperty("device_id", r.get("device_id"));
        return ok("Welcome back, " + s(u, "first_name"), loginData(u, r));
    }

    private JsonObject checkUserDetails(Req r) {
        JsonObject u = userByEmail(r.get("email"));
        if (u == null) throw new Refused("No account uses this email", "101");
        if (u.get("blocked").getAsBoolean()) throw new Refused("Your account is blocked", "100");
        u.addProperty("device_token", r.get("device_token"));
        u.addProperty("device_id", r.get("device_id"));
        return ok("Welcome back, " + s(u, "first_name"), loginData(u, r));
    }

    private JsonObject sendOtp(Req r) {
        String email = r.get("email").trim(), number = r.get("contact_no").trim();
        need(!email.isEmpty() || !number.isEmpty(), "Enter an email or a contact number");
        JsonObject u = null;
        if (!email.isEmpty()) {
            u = userByEmail(email);
        } else {
            for (JsonObject x : all("users")) if (s(x, "contact_no").equals(number)) u = x;
        }
        need(u != null, email.isEmpty() ? "No account uses this contact number" : "No account uses this email");
        u.addProperty("otp", String.format("%04d", random.nextInt(10000)));
        return ok("A one-time code was sent to " + (email.isEmpty() ? s(u, "country_code") + " " + number : s(u, "email")));
    }

    private JsonObject logout(Req r) {
        JsonObject u = user(r, "user_id");
        u.remove("device_token");
        u.remove("device_id");
        return ok("Logged out");
    }

    private JsonObject changePassword(Req r) {
        JsonObject u = user(r, "user_id");
        String fresh = r.get("new_password");
        need(s(u, "password").equals(r.get("current_password")), "The current password is wrong");
        need(fresh.length() >= 6, "The new password needs at least 6 characters");
        need(fresh.equals(r.get("confirm_password")), "The new password and its confirmation differ");
        u.addProperty("password", fresh);
        return ok("Password changed");
    }

    private JsonObject twoFactor(Req r) {
        JsonObject u = user(r, "user_id");
        String value = r.get("authentication");
        need(value.equals("y") || value.equals("n"), "authentication must be y or n");
        u.addProperty("is_two_factor_enable", value);
        return ok(value.equals("y") ? "Two-factor authentication is on" : "Two-factor authentication is off");
    }

    private JsonObject ageStatus(Req r) {
        JsonObject u = user(r, "user_id");
        JsonObject o = new JsonObject();
        o.addProperty("enable", s(u, "age_restrict_enable"));
        copy(u, o, "file_uploaded", "is_age_verify");
        return ok("Age restriction status", o);
    }

    private JsonObject updateAgeStatus(Req r) {
        JsonObject u = user(r, "user_id");
        String value = r.get("enable");
        need(s(u, "is_age_verify").equals("y"), "Your age is not verified yet");
        need(value.equals("y") || value.equals("n"), "enable must be y or n");
        u.addProperty("age_restrict_enable", value);
        return ok(value.equals("y") ? "Age-restricted categories are shown" : "Age-restricted categories are hidden");
    }

    private JsonObject identityProof(Req r) {
        JsonObject u = user(r, "user_id");
        need(r.files.containsKey("doc_file"), "Choose a document to upload");
        u.addProperty("identity_document", r.files.get("doc_file"));
        u.addProperty("identity_document_base64", Base64.getEncoder().encodeToString(r.fileBytes.get("doc_file")));
        u.addProperty("file_uploaded", "y");
        return ok("Document uploaded; verification is pending");
    }

    private JsonObject count(Req r, String table, String owner, String key) {
        JsonObject u = user(r, "user_id");
        int unread = filter(where(table, owner, s(u, "id")), x -> s(x, "is_read").equals("n")).size();
        JsonObject o = new JsonObject();
        o.addProperty(key, String.valueOf(unread));
        return ok(unread + " unread", o);
    }

    private JsonObject addresses(Req r) {
        List<JsonObject> list = where("addresses", "user_id", s(user(r, "user_id"), "id"));
        need(!list.isEmpty(), "No address found");
        JsonArray data = new JsonArray();
        for (JsonObject a : list) data.add(address(a));
        return ok("Delivery addresses", data);
    }

    private static JsonObject address(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.remove("user_id");
        return o;
    }

    private JsonObject ownAddress(Req r, JsonObject u) {
        JsonObject a = byId("addresses", r.get("address_id"));
        need(a != null && s(a, "user_id").equals(s(u, "id")), "Address not found");
        return a;
    }

    private JsonObject defaultAddress(Req r) {
        JsonObject u = user(r, "user_id");
        JsonObject a = byId("addresses", s(u, "default_address_id"));
        need(a != null, "No default address");
        return ok("Default address", address(a));
    }

    private JsonObject setDefaultAddress(Req r) {
        JsonObject u = user(r, "user_id");
        u.addProperty("default_address_id", id(ownAddress(r, u)));
        return ok("Default address set");
    }

    private JsonObject deleteAddress(Req r) {
        JsonObject u = user(r, "user_id");
        JsonObject a = ownAddress(r, u);
        db.getAsJsonArray("addresses").remove(a);
        if (s(u, "default_address_id").equals(s(a, "id"))) u.addProperty("default_address_id", 0);
        return ok("Address deleted");
    }

    // ---------------------------------------------------------------- browsing and search

    private JsonObject banners(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject b : all("banners")) {
            JsonObject o = new JsonObject();
            o.addProperty("image_url", image(r, s(b, "image")));
            data.add(o);
        }
        return ok(data.size() + " banners", data);
    }

    private JsonObject popularServices(Req r) {
        Comparator<JsonObject> mostBooked =
                Comparator.comparingInt((JsonObject sv) -> where("bookings", "service_id", s(sv, "id")).size()).reversed();
        return page(r, sorted(all("services"), mostBooked.thenComparing(StubServer::id)), "No service found", sv -> service(sv, r));
    }

    private JsonObject profile(Req r) {
        JsonObject u = user(r, "user_id");
        String uid = s(u, "id");
        JsonObject o = new JsonObject();
        o.addProperty("nick_name", s(u, "nick_name").isEmpty() ? name(u) : s(u, "nick_name"));
        o.addProperty("profile_image", image(r, s(u, "profile_image")));
        copy(u, o, "is_available", "is_age_verify");
        // the ratings of everything the user sells, provides or hosts
        o.addProperty("average_rating", rating(x -> {
            String type = s(x, "type");
            JsonObject item = byId(type.equals("product") ? "products" : type.equals("service") ? "services" : "properties", s(x, "item_id"));
            String owner = type.equals("product") ? "seller_id" : type.equals("service") ? "provider_id" : "host_id";
            return item != null && s(item, owner).equals(uid);
        }));
        o.addProperty("is_fav", yn(has(byId("users", r.get("self_user_id")), "fav_providers", id(u))));
        return ok("Profile", o);
    }

    /** The price a buyer pays: the discounted one when there is one. */
    private static double productPrice(JsonObject p) {
        String discounted = s(p, "discounted_price");
        return Double.parseDouble(discounted.isEmpty() || Double.parseDouble(discounted) == 0 ? s(p, "actual_price") : discounted);
    }

    private static double servicePrice(JsonObject sv) {
        if (!s(sv, "fix_price").isEmpty()) return Double.parseDouble(s(sv, "fix_price"));
        if (!s(sv, "multi_hours").isEmpty()) return Double.parseDouble(s(sv, "multi_hours"));
        JsonArray rates = sv.getAsJsonArray("fixed_rate");
        return rates.size() == 0 ? 0 : Double.parseDouble(s(rates.get(0).getAsJsonObject(), "price"));
    }

    /** sort_by: price_asc, price_desc, newest (also when absent), oldest, rating, distance. */
    private Comparator<JsonObject> order(Req r, String type, Function<JsonObject, Double> price) {
        String sortBy = r.get("sort_by").trim();
        switch (sortBy) {
            case "": case "newest": return NEWEST;
            case "oldest": return Comparator.comparing((JsonObject o) -> s(o, "created_at"));
            case "price_asc": return Comparator.comparing(price);
            case "price_desc": return Comparator.comparing(price).reversed();
            case "rating": return Comparator.comparing((JsonObject o) -> Double.parseDouble(rating(type, id(o)))).reversed();
            case "distance":
                need(!r.get("latitude").isEmpty() && !r.get("longitude").isEmpty(), "Sorting by distance needs latitude and longitude");
                return Comparator.comparing((JsonObject o) -> km(r.get("latitude"), r.get("longitude"), s(o, "latitude"), s(o, "longitude")));
            default: throw new Refused("Unknown sort_by " + sortBy, "400");
        }
    }

    private static boolean matches(JsonObject o, String nameKey, String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        return s(o, nameKey).toLowerCase(Locale.ROOT).contains(k) || s(o, "description").toLowerCase(Locale.ROOT).contains(k);
    }

    private JsonObject searchProducts(Req r) {
        List<JsonObject> list = filter(all("products"), p -> matches(p, "product_name", r.get("search_keyword")));
        if (!r.get("category_id").isEmpty()) filter(list, p -> s(p, "category_id").equals(r.get("category_id")));
        if (!r.get("subcategory_id").isEmpty()) filter(list, p -> s(p, "subcategory_id").equals(r.get("subcategory_id")));
        if (!r.get("available").isEmpty()) filter(list, p -> s(p, "is_available").equalsIgnoreCase(r.get("available")));
        if (!r.get("price_range").isEmpty()) {
            double max;
            try {
                max = Double.parseDouble(r.get("price_range"));
            } catch (NumberFormatException e) {
                throw new Refused("price_range must be a number", "400");
            }
            filter(list, p -> productPrice(p) <= max);
        }
        for (Map.Entry<String, String> param : r.params.entrySet()) {
            Matcher field = DYNAMIC_FIELD.matcher(param.getKey());
            if (!field.matches()) continue;
            filter(list, p -> {
                for (JsonElement f : p.getAsJsonArray("dynamic_fields")) {
                    JsonObject fo = f.getAsJsonObject();
                    if (s(fo, "field_id").equals(field.group(1)) && s(fo, "values").equalsIgnoreCase(param.getValue().trim())) return true;
                }
                return false;
            });
        }
        return page(r, sorted(list, order(r, "product", StubServer::productPrice)), "No product found", p -> product(p, r));
    }

    private JsonObject searchServices(Req r) {
        List<JsonObject> list = filter(all("services"), sv -> matches(sv, "service_name", r.get("search_keyword")));
        if (!r.get("category_id").isEmpty()) filter(list, sv -> s(sv, "category_id").equals(r.get("category_id")));
        if (!r.get("subcategory_id").isEmpty()) filter(list, sv -> s(sv, "subcategory_id").equals(r.get("subcategory_id")));
        if (!r.get("service_type").isEmpty()) filter(list, sv -> s(sv, "service_type").equalsIgnoreCase(r.get("service_type")));
        if (!r.get("provider_latitude").isEmpty() && !r.get("provider_longitude").isEmpty()) {
            filter(list, sv -> {
                double d = km(r.get("provider_latitude"), r.get("provider_longitude"), s(sv, "latitude"), s(sv, "longitude"));
                return d >= 0 && d <= NEAR_KM;
            });
        }
        return page(r, sorted(list, order(r, "service", StubServer::servicePrice)), "No service found", sv -> service(sv, r));
    }

    private JsonObject accommodations() {
        JsonArray data = new JsonArray();
        for (JsonObject a : all("accommodations")) data.add(a.deepCopy());
        return ok(data.size() + " accommodation types", data);
    }

    // ---------------------------------------------------------------- favourites, cart, disputes

    private JsonObject favourite(Req r, String table, String param, String list, boolean add) {
        String noun = table.equals("users") ? "provider" : table.equals("products") ? "product" : "property";
        JsonObject u = user(r, "user_id");
        JsonObject item = found(table, r.get(param), noun.substring(0, 1).toUpperCase(Locale.ROOT) + noun.substring(1) + " not found");
        need(id(item) != id(u) || !table.equals("users"), "You cannot add yourself as a favourite provider");
        boolean liked = has(u, list, id(item));
        need(add != liked, add ? "This " + noun + " is already a favourite" : "This " + noun + " is not a favourite");
        JsonArray favs = u.getAsJsonArray(list);
        if (add) {
            favs.add(id(item));
        } else {
            for (int i = favs.size() - 1; i >= 0; i--) if (favs.get(i).getAsInt() == id(item)) favs.remove(i);
        }
        return ok(add ? "Added to favourites" : "Removed from favourites");
    }

    private JsonObject addToCart(Req r) {
        JsonObject u = user(r, "user_id");
        JsonObject p = found("products", r.get("product_id"), "Product not found");
        need(!s(p, "seller_id").equals(s(u, "id")), "You cannot buy your own product");
        need(s(p, "is_available").equals("y"), "This product is not available");
        for (JsonObject line : where("cart", "user_id", s(u, "id"))) {
            need(!s(line, "product_id").equals(s(p, "id")), "This product is already in your cart");
        }
        JsonObject line = new JsonObject();
        line.addProperty("user_id", id(u));
        line.addProperty("product_id", id(p));
        db.getAsJsonArray("cart").add(line);
        return ok("Added to your cart");
    }

    private JsonObject raiseDispute(Req r) {
        JsonObject u = user(r, "user_id");
        String reason = r.get("reason").trim();
        need(!reason.isEmpty(), "Enter the reason of the dispute");
        JsonObject p = found("products", r.get("product_id"), "Product not found");
        JsonObject dispute = new JsonObject();
        dispute.addProperty("id", db.getAsJsonArray("disputes").size() + 1);
        dispute.addProperty("user_id", id(u));
        dispute.addProperty("product_id", id(p));
        dispute.addProperty("reason", reason);
        db.getAsJsonArray("disputes").add(dispute);
        return ok("Your dispute was raised");
    }

    // ---------------------------------------------------------------- bookings

    private static LocalDate bookingDay(String value, String what) {
        try {
            return LocalDate.parse(value.trim(), BOOKING_DAY);
        } catch (DateTimeParseException e) {
            throw new Refused(what + " must be a date as dd-MM-yyyy", "400");
        }
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonObject o : all(table)) max = Math.max(max, id(o));
        return max + 1;
    }

    private JsonObject bookProperty(Req r) {
        JsonObject u = user(r, "user_id");
        JsonObject p = found("properties", r.get("property_id"), "Property not found");
        need(!s(p, "host_id").equals(s(u, "id")), "You cannot book your own property");
        LocalDate in = bookingDay(r.get("check_in"), "Check-in"), out = bookingDay(r.get("check_out"), "Check-out");
        need(out.isAfter(in), "Check-out must be after check-in");
        TreeSet<LocalDate> taken = unavailableDays(p);
        for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
            need(!taken.contains(d), "The property is not available on " + CALENDAR_DAY.format(d));
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", nextId("property_bookings"));
        b.addProperty("property_id", id(p));
        b.addProperty("user_id", id(u));
        b.addProperty("check_in", BOOKING_DAY.format(in));
        b.addProperty("check_out", BOOKING_DAY.format(out));
        b.addProperty("accommodation", number(r, "accommodation", 0));
        b.addProperty("price_type", r.get("price_type"));
        b.addProperty("status", "p");
        db.getAsJsonArray("property_bookings").add(b);
        return ok("Your booking request was sent to the host");
    }

    private JsonObject bookingDetail(Req r) {
        JsonObject u = user(r, "user_id");
        JsonObject b = found("bookings", r.get("booking_id"), "Booking not found");
        need(s(b, "customer_id").equals(s(u, "id")) || s(b, "provider_id").equals(s(u, "id")), "This booking is not yours");
        return ok("Booking details", booking(b, r));
    }

    /** Provider accepts (a) or rejects (r) a pending booking, or its customer cancels it (cl). */
    private JsonObject handleBooking(Req r) {
        JsonObject u = user(r, "provider_id");
        JsonObject b = found("bookings", r.get("booking_id"), "Booking not found");
        String status = r.get("booking_status");
        need(status.equals("a") || status.equals("r") || status.equals("cl"), "booking_status must be a, r or cl");
        need(s(b, "service_status").equals("p"), "This booking is no longer pending");
        if (status.equals("cl")) {
            need(s(b, "customer_id").equals(s(u, "id")), "Only the customer can cancel this booking");
        } else {
            need(s(b, "provider_id").equals(s(u, "id")), "Only the provider can accept or reject this booking");
        }
        b.addProperty("service_status", status);
        return ok(status.equals("a") ? "Booking accepted" : status.equals("r") ? "Booking rejected" : "Booking cancelled");
    }

    private JsonObject answerExtension(Req r) {
        JsonObject u = user(r, "provider_id");
        JsonObject b = found("bookings", r.get("booking_id"), "Booking not found");
        String answer = r.get("extend_service_status");
        need(answer.equals("a") || answer.equals("r"), "extend_service_status must be a or r");
        need(s(b, "provider_id").equals(s(u, "id")), "Only the provider can answer an extension request");
        need(s(b, "is_extended_request").equals("y"), "No extension was asked for this booking");
        b.addProperty("is_extended_request", "n");
        if (answer.equals("a")) b.addProperty("is_extended", "y");
        return ok(answer.equals("a") ? "Extension granted" : "Extension declined");
    }

    private JsonObject endService(Req r) {
        JsonObject u = user(r, "provider_id");
        JsonObject b = found("bookings", r.get("booking_id"), "Booking not found");
        need(s(b, "customer_id").equals(s(u, "id")) || s(b, "provider_id").equals(s(u, "id")), "This booking is not yours");
        need(s(b, "service_status").equals("s"), "Only a started service can be ended");
        b.addProperty("service_status", "c");
        return ok("Service completed");
    }

    private JsonObject trackRide(Req r) {
        JsonObject b = found("bookings", r.get("booking_id"), "Booking not found");
        need(s(b, "service_status").equals("a") && s(b, "service_type").equals("in") && !s(b, "ride_booking_id").isEmpty(),
                "This booking has no ride to track");
        double d = rideKm(b);
        need(d >= 0, "The provider's position is not known");
        JsonObject o = new JsonObject();
        o.addProperty("remaining_distance", String.format(Locale.US, "%.1f", d));
        return ok("Ride located", o);
    }
}
