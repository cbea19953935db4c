/*
 * Drives the /key routes for one project, named in a projectId header, to add, replace, read and
 * list keys. It checks the ciphers from /key/caltest by decrypting them locally with hutool's SM2
 * and SM4. A random project id per test means each test starts with no keys. Unsupported
 * algorithms must be refused with fixed messages.
 */
package com.fenrolor.adsp.sdk.project;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class ProjectKeyControllerTest {

    @Autowired
    private MockMvc mockMvc;

    private final String projectId = "p-" + UUID.randomUUID();

    /**
     * Every request carries this test's projectId header, and the body is decoded as UTF-8 so the
     * Chinese retInfo texts compare as written.
     */
    private String call(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request.header("projectId", projectId)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    private String caltest(String encryption, String key) throws Exception {
        // The key is pasted into the JSON unescaped, so it must hold no quote or backslash.
        return call(post("/key/caltest").contentType(MediaType.APPLICATION_JSON).content(
                "{\"plainText\":\"secret text\",\"encryption\":\"" + encryption + "\",\"publicKey\":\"" + key + "\"}"));
    }

    @Test
    void sm2PairIsStoredListedAndItsCaltestCipherDecryptsWithThePrivateKey() throws Exception {
        call(post("/key/add/SM2"));
        String stored = call(get("/key/get/SM2"));
        // The project is new, so the SM2 key just added is the only one listed.
        mockMvc.perform(get("/key/list").header("projectId", projectId))
                .andExpect(jsonPath("$.data[0].keyAlgorithm").value("SM2"));

        // The public key read back from /key/get goes to caltest; decrypting its cipher with the
        // stored private key shows that the two keys belong to one pair.
        String cipher = JsonPath.read(caltest("SM2", JsonPath.read(stored, "$.data.publicKey")), "$.data");
        String privateKey = JsonPath.read(stored, "$.data.privateKey");
        assertThat(SmUtil.sm2(privateKey, null).decryptStr(cipher, KeyType.PrivateKey)).isEqualTo("secret text");
    }

    @Test
    void sm4KeyIsReplacedOnUpdateAndEncryptsWithIt() throws Exception {
        String first = JsonPath.read(call(post("/key/add/SM4")), "$.data.key");
        String second = JsonPath.read(call(put("/key/update/SM4")), "$.data.key");
        // After the update, /key/get/SM4 must report the new key under publicKey, the field SM2
        // also uses.
        assertThat(second).isNotEqualTo(first).isEqualTo(JsonPath.read(call(get("/key/get/SM4")), "$.data.publicKey"));

        String cipher = JsonPath.read(caltest("SM4", second), "$.data");
        // The SM4 key travels as hex and is decoded to raw bytes for hutool.
        assertThat(SmUtil.sm4(HexUtil.decodeHex(second)).decryptStr(cipher)).isEqualTo("secret text");
    }

    @Test
    void projectWithoutKeyAnswersNull() throws Exception {
        // This project never got a DB key, so data is expected to be empty while retCode still
        // reports success.
        mockMvc.perform(get("/key/get/DB").header("projectId", projectId))
                .andExpect(jsonPath("$.retCode").value("00000"))
                .andExpect(jsonPath("$.data").isEmpty());
    }

    @Test
    void unsupportedAlgorithmsAreRefused() throws Exception {
        assertThat(JsonPath.<String>read(call(post("/key/add/RSA")), "$.retInfo")).isEqualTo("不支持的密钥算法");
        assertThat(JsonPath.<String>read(caltest("RSA", "k"), "$.retInfo")).isEqualTo("加密算法不支持");
    }
}
