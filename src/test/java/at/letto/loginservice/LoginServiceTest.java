/*
 * Exercises the running login service end to end: a Spring Boot instance on a random port is
 * called through TestRestTemplate, while StubServer answers as the setup service and the schools'
 * data services from stubs/stub-data.json. The stub server is static and shared by every test, so
 * the expected users, passwords, schools and redirect URIs all come from that data file. Some
 * tests call the beans RestClientSetup, TempTokenService and JwtTokenService directly to reach
 * cases the endpoints can't produce, such as mass creation or a negative lifetime. Temp tokens can
 * be redeemed only once, so each test fetches its own fresh JWT through teacherJwt().
 */
package at.letto.loginservice;

import at.letto.basespringboot.security.JwtTokenService;
import at.letto.login.dto.JWTTokenResponse;
import at.letto.loginservice.model.LoginModel;
import at.letto.loginservice.security.TempTokenService;
import at.letto.loginservice.service.RestClientSetup;
import at.letto.security.LettoToken;
import at.letto.setup.dto.ServiceSchuleDto;
import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import stubserver.StubServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Die Jobs des Login-Services über seine Endpunkte, gegen den StubServer als Setup- und Data-Service
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LoginServiceTest {

    private static HttpServer stubServer;

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private RestClientSetup restClientSetup;
    @Autowired
    private TempTokenService tempTokenService;
    @Autowired
    private JwtTokenService jwtTokenService;
    /**
     * This is the same property the service reads as its server secret, so redeem() uses the
     * secret the service expects.
     */
    @Value("${letto.server.secret}")
    private String serverSecret;

    @BeforeAll
    static void startStubServer() throws IOException {
        // Port 8091 must match the redirect prefix checked in
        // shortTempTokenRedeemsOnceWithServerSecret.
        stubServer = StubServer.start(StubServer.PORT, Path.of("stubs/stub-data.json"));
    }

    @AfterAll
    static void stopStubServer() {
        stubServer.stop(0);
    }

    // Parameter als Formular, damit Base64-Zeichen wie '+' unverändert ankommen
    private <T> ResponseEntity<T> post(String path, Class<T> type, String... params) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // The parameters go in name/value pairs, for example ("token", jwt) gives token=jwt. An
        // odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        return rest.postForEntity(path, form, type);
    }

    /**
     * Returns only the status, for the cases where a redemption is expected to fail.
     */
    private HttpStatusCode redeemStatus(String tempToken, String secret) {
        return post("/auth/jwtfromtemptoken", JWTTokenResponse.class, "tempToken", tempToken, "secret", secret).getStatusCode();
    }

    private ResponseEntity<JWTTokenResponse> login(String name, String passwort, String schule) {
        LoginModel loginModel = new LoginModel();
        loginModel.setName(name);
        loginModel.setPasswort(passwort);
        loginModel.setSchule(schule);
        // The body is sent as JSON, which matches the @RequestBody binding of the login endpoint.
        return rest.postForEntity("/auth/login", loginModel, JWTTokenResponse.class);
    }

    private String teacherJwt() {
        // These are the htl1 credentials of mmayer from the stub data. If the login fails,
        // getBody() is null and the test fails with a NullPointerException.
        return login("mmayer", "lehrer1", "htl1").getBody().getToken();
    }

    private DecodedJWT redeem(String tempToken) {
        ResponseEntity<JWTTokenResponse> response = post("/auth/jwtfromtemptoken", JWTTokenResponse.class,
                "tempToken", tempToken, "secret", serverSecret);
        // The status is asserted before the token is decoded, so a 403 shows as a status mismatch
        // rather than a null body. JWT.decode only parses the token and does not check its
        // signature.
        assertEquals(HttpStatus.OK, response.getStatusCode());
        return JWT.decode(response.getBody().getToken());
    }

    @Test
    void schoolListComesFromTheSetupService() {
        List<String> schools = restClientSetup.getSchools().stream().map(ServiceSchuleDto::getShortname).toList();
        // The expected order is the order of the schools in the stub data.
        assertEquals(List.of("htl1", "htl2"), schools);
    }

    @Test
    void loginAnswersJwtWithUserAndRoles() {
        DecodedJWT jwt = JWT.decode(teacherJwt());
        assertEquals("mmayer", jwt.getClaim("username").asString());
        assertEquals("htl1", jwt.getClaim("school").asString());
        assertEquals(11, jwt.getClaim("idUser").asInt());
        // Role order matters because the lists are compared with equals.
        assertEquals(List.of("teacher", "admin"), jwt.getClaim("roles").asList(String.class));
    }

    @Test
    void loginRefusesWrongPasswordAndUnknownAccountAndSearchesAllSchools() {
        // mmayer gibt es an beiden Schulen: das Passwort von htl2 gilt an htl1 nicht
        assertEquals(HttpStatus.UNAUTHORIZED, login("mmayer", "lehrer2", "htl1").getStatusCode());
        // An empty school with an unknown user must still give 401 and not succeed against some
        // school.
        assertEquals(HttpStatus.UNAUTHORIZED, login("niemand", "x", "").getStatusCode());
        // sgruber gibt es nur an htl2, gefunden über ihre Email
        DecodedJWT jwt = JWT.decode(login("sgruber@htl2.example", "schueler2", "").getBody().getToken());
        assertEquals("htl2", jwt.getClaim("school").asString());
        // The roles come from the stub user's flags and are again compared in order.
        assertEquals(List.of("payingstudent", "student"), jwt.getClaim("roles").asList(String.class));
    }

    @Test
    void refreshAnswersValidJwt() {
        String token = post("/auth/refresh", JWTTokenResponse.class, "token", teacherJwt()).getBody().getToken();
        // A non-null result shows that the refreshed JWT still verifies with the service's signing
        // key.
        assertNotNull(jwtTokenService.refreshToken(token));
        assertEquals("mmayer", JWT.decode(token).getClaim("username").asString());
    }

    @Test
    void shortTempTokenRedeemsOnceWithServerSecret() {
        String uri = post("/auth/temptoken", String.class, "token", teacherJwt()).getBody();
        String prefix = "http://localhost:8091/htl1/letto/temptoken?token=";
        assertTrue(uri.startsWith(prefix), uri);
        // The temp token is URL-encoded in the URI, so it is decoded first to restore Base64
        // characters such as '+' or '/'.
        String tempToken = URLDecoder.decode(uri.substring(prefix.length()), StandardCharsets.UTF_8);
        assertEquals("mmayer", redeem(tempToken).getClaim("username").asString());
        // The second redemption of the same token is refused, which shows a temp token can be used
        // only once.
        assertEquals(HttpStatus.FORBIDDEN, redeemStatus(tempToken, serverSecret));

        // The medium endpoint's body is used directly as the temp token, unlike the short
        // endpoint, which returns a URI.
        String other = post("/auth/temptoken/medium", String.class, "token", teacherJwt()).getBody();
        assertEquals(HttpStatus.FORBIDDEN, redeemStatus(other, "falsch"));
        assertEquals(HttpStatus.FORBIDDEN, redeemStatus("unbekannt", serverSecret));
    }

    @Test
    void parallelTempTokensAreKeptAndRedeemedOnce() throws Exception {
        LettoToken lettoToken = jwtTokenService.refreshToken(teacherJwt());
        // Running the parallel streams inside this pool gives them 16 worker threads instead of
        // the common pool.
        ForkJoinPool requests = new ForkJoinPool(16);
        // Each of the 9000 tokens gets a lifetime of 60 seconds, long enough for the redemption
        // pass below.
        List<String> tempTokens = requests.submit(() -> IntStream.range(0, 9000).parallel()
                .mapToObj(i -> tempTokenService.getTempToken(lettoToken, 60)).toList()).get();
        // jeder Temp-Token zweimal gleichzeitig eingelöst: genau einmal gelingt es
        long redeemed = requests.submit(() -> IntStream.range(0, 2 * tempTokens.size()).parallel()
                .filter(i -> tempTokenService.getLettoTokenFromTempToken(tempTokens.get(i % tempTokens.size())) != null).count()).get();
        // Indices i and i+9000 hit the same token, so each token is raced twice. A count of
        // exactly 9000 means one success per token: neither a double redemption nor a lost token.
        assertEquals(tempTokens.size(), redeemed);
    }

    @Test
    void mediumAndLongTempTokensRedeemToJwt() {
        // The path is also passed as the assertion message, so a failure shows which variant
        // broke.
        for (String path : List.of("/auth/temptoken/medium", "/auth/temptoken/long")) {
            String tempToken = post(path, String.class, "token", teacherJwt()).getBody();
            assertEquals("mmayer", redeem(tempToken).getClaim("username").asString(), path);
        }
    }

    @Test
    void expiredTempTokenIsRefused() {
        // A lifetime of -1 seconds makes the token already expired when it is created, which the
        // endpoints can't produce.
        String tempToken = tempTokenService.getTempToken(jwtTokenService.refreshToken(teacherJwt()), -1);
        assertEquals(HttpStatus.FORBIDDEN, redeemStatus(tempToken, serverSecret));
    }
}
