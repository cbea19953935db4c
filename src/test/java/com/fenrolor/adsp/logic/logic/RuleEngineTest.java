/*
 * Runs the rule engine end to end. Each test writes a chain's designer graph and its source rows
 * straight into the database through JdbcTemplate, posts a JSON body to the trigger endpoint with
 * MockMvc, and checks retCode and the data fields of the JSON answer. chain builds the stored
 * {nodes, edges} JSON from node arrays and "source>target" edge strings. assign, assignment and
 * expression build the node-data maps the components read. Both @BeforeEach methods run before
 * every test, so each test starts with the same registered components and the same source rows.
 */
package com.fenrolor.adsp.logic.logic;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.fenrolor.adsp.ability.eventcenter.bus.AbstractEventListener;
import com.fenrolor.adsp.ability.eventcenter.bus.GreenChanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.yomahub.liteflow.core.NodeComponent;
import com.yomahub.liteflow.flow.FlowBus;

import org.assertj.core.api.Assertions;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Rule chains stored as designer graphs and triggered over HTTP.
 */
@SpringBootTest
@AutoConfigureMockMvc
class RuleEngineTest {

    /**
     * Sources loaded by the start node of most chains. Nodes write their results under Response/,
     * and the assertions read those results as $.data, since the return node's returnType is
     * Response.
     */
    private static final List<String> START = List.of("Request", "Response");

    @Autowired
    private MockMvc mockMvc;

    /**
     * Writes the source and chain rows straight into the tables the engine reads.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Event bus on which pushEventSendsTheSourceOntoTheBus registers a listener for the pushEvent
     * node's event code.
     */
    @Autowired
    private GreenChanel greenChanel;

    /**
     * Every NodeComponent bean of this context; componentsOfThisContext registers each of them
     * again before each test.
     */
    @Autowired
    private List<NodeComponent> components;

    /** LiteFlow keeps its components in one static registry, which a later test context takes over. */
    @BeforeEach
    void componentsOfThisContext() {
        // Adding each bean under its own node id makes those ids resolve to this context's beans,
        // whatever an earlier context registered under them.
        components.forEach(component -> FlowBus.addManagedNode(component.getNodeId(), component));
    }

    /**
     * Deletes ids 9000 to 9099 from all four source tables, then inserts seven source_base rows,
     * one constant, one variable and three object fields.
     */
    @BeforeEach
    void sources() {
        // Only the id range 9000 to 9099 is cleared, so other rows are left alone. The table names
        // come from this fixed list.
        for (String table : List.of("rule_source_base", "rule_constant", "rule_variate", "rule_variate_object")) {
            jdbcTemplate.update("DELETE FROM " + table + " WHERE id BETWEEN 9000 AND 9099");
        }
        // The placeholders are id, source_name, package_id, source_type, source_category,
        // scope_type and rule_name. project_id is fixed at 'tp', the same project that chain gives
        // every stored chain.
        String base = "INSERT INTO rule_source_base (id, source_name, package_id, source_type, source_category, scope_type, project_id, rule_name, del_flag) VALUES (?,?,?,?,?,?,'tp',?,0)";
        jdbcTemplate.update(base, 9000, "Request", null, 1, 1, "project", null);
        jdbcTemplate.update(base, 9001, "Response", null, 1, 1, "project", null);
        // Chain 9109 refers to this row as cfg.k in its start list and as _0$project$cfg$k in a
        // path, matching its source_type 0, its scope project and its package cfg.
        jdbcTemplate.update(base, 9002, "k", "cfg", 0, 1, "project", null);
        // Rule-scoped, with rule_name 'sources', which is the name of chain 9109. That chain reads
        // it as _3$rule$null$num and expects 42 + 1.
        jdbcTemplate.update(base, 9003, "num", null, 3, 2, "rule", "sources");
        // The fields f1 and f2 below belong to this row. Chain 9109 reads them both as
        // _1$project$null$obj#f1 and as obj/f2.
        jdbcTemplate.update(base, 9004, "obj", null, 1, 2, "project", null);
        // No rows give arr any items. Chain 9109 adds one item to it and expects its size to be 1.
        jdbcTemplate.update(base, 9005, "arr", null, 2, 1, "project", null);
        jdbcTemplate.update(base, 9006, "loginUser", null, 1, 1, "project", null);
        // The constant's real_value is R1 and its show_value is Red. The path suffix #R1 selects
        // it, and the test expects R1.
        jdbcTemplate.update("INSERT INTO rule_constant (id, source_base_id, real_value, show_value, data_type, del_flag) VALUES (9010, 9002, 'R1', 'Red', 'String', 0)");
        jdbcTemplate.update("INSERT INTO rule_variate (id, source_base_id, data_type, title, field_value, del_flag) VALUES (9020, 9003, 'Int', 'n', '42', 0)");
        // The placeholders are id, source_base_id, field_name, title and field_value. data_type is
        // always String.
        String field = "INSERT INTO rule_variate_object (id, source_base_id, field_name, data_type, title, field_value, del_flag) VALUES (?,?,?,'String',?,?,0)";
        jdbcTemplate.update(field, 9030, 9004, "f1", "f1", "v1");
        jdbcTemplate.update(field, 9031, 9004, "f2", "f2", "v2");
        // userName has no stored value. Chain 9109 expects it to read alice, the userName header
        // that trigger sends.
        jdbcTemplate.update(field, 9032, 9006, "userName", "user", null);
    }

    /** A node of the designer graph: id, node type, plugin name (also its text), node data. */
    private static Object[] node(String id, String type, String name, Object data, String... children) {
        // chain reads the five slots by position: 0 id, 1 type, 2 plugin name, 3 data, 4 child
        // ids. Their order must not change. Child ids are used as the loop body of a
        // LoopGroupNode.
        return new Object[]{id, type, name, data, children};
    }

    /** Stores the chain with its graph; edges are "source>target". */
    private void chain(long id, String name, List<Object[]> nodes, String... edges) {
        JSONArray nodeArray = new JSONArray();
        for (Object[] n : nodes) {
            // properties.nodeId gets the plugin name and text gets the node id. nodeData is always
            // a JSON string: String data is taken as already serialized, and anything else goes
            // through toJsonStr. For example, START becomes ["Request","Response"].
            JSONObject properties = new JSONObject().set("nodeId", n[2]).set("text", n[0])
                    .set("nodeData", n[3] instanceof String ? n[3] : JSONUtil.toJsonStr(n[3]));
            JSONObject node = new JSONObject().set("id", n[0]).set("type", n[1]).set("properties", properties);
            // children is left out for nodes that have none.
            if (((String[]) n[4]).length > 0) {
                node.set("children", n[4]);
            }
            nodeArray.add(node);
        }
        JSONArray edgeArray = new JSONArray();
        for (String edge : edges) {
            // Each edge must hold one '>'. An edge without one leaves ends with a single element,
            // and ends[1] throws.
            String[] ends = edge.split(">");
            edgeArray.add(new JSONObject().set("sourceNodeId", ends[0]).set("targetNodeId", ends[1]));
        }
        // Deleting first lets chain rewrite the same id on every run and in every test.
        jdbcTemplate.update("DELETE FROM rule_chain WHERE id = ?", id);
        jdbcTemplate.update("DELETE FROM rule_chain_logic_data WHERE rule_id = ?", id);
        // Chain 9109 is named 'sources', the rule_name of the rule-scoped source num that it
        // reads.
        jdbcTemplate.update("INSERT INTO rule_chain (id, chain_name, project_id, del_flag) VALUES (?, ?, 'tp', 0)", id, name);
        // The whole graph is stored as a single JSON text with nodes and edges arrays, next to the
        // chain row of the same id.
        jdbcTemplate.update("INSERT INTO rule_chain_logic_data (rule_id, logic_data) VALUES (?, ?)", id,
                new JSONObject().set("nodes", nodeArray).set("edges", edgeArray).toString());
    }

    /**
     * Posts the body as JSON to the trigger path for the rule id. The userName header alice is
     * what loginUser/userName yields in chain 9109.
     */
    private ResultActions trigger(long id, String body) throws Exception {
        return mockMvc.perform(post("/rule/engine/rule/trigger/exceute/" + id).header("userName", "alice")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * One entry of an assignment's targetSouceList. With input true the value is a literal. With
     * input false it is a path that is read, as in test one, where Request/name gives bob and the
     * literal "hi" gives hi.
     */
    private static Map<String, Object> assign(String target, Object value, boolean input) {
        return Map.of("targetKey", target, "targetSouce", value, "inputFlag", input);
    }

    /**
     * A single assignment node whose targetSouceList holds all the given targets, in order.
     */
    private static Object[] assignment(String id, Map<?, ?>... targets) {
        return node(id, "CommonNode", "assignment", Map.of("targetSouceList", List.of(targets)));
    }

    /**
     * One condition term. inputFlag and inputFlag2 mark object1 and object2 as literals rather
     * than paths. logicSymbol is AND unless a test copies the map and changes it.
     */
    private static Map<String, Object> expression(Object object1, String operator, Object object2, boolean input1, boolean input2) {
        return Map.of("object1", object1, "operator", operator, "object2", object2, "inputFlag", input1, "inputFlag2", input2, "logicSymbol", "AND");
    }

    /**
     * Shared last node of most chains. It is static and final because each chain call only reads
     * it.
     */
    private static final Object[] RETURN = node("r", "CommonNode", "return", Map.of("returnType", "Response"));

    @Test
    void triggerRunsTheStoredChainThroughDataComponents() throws Exception {
        // A single path of ten component nodes from start to return, one edge each. dn and bn read
        // Request/pwd with inputFlag false, but the body never sends pwd, so neither may write its
        // target. d encodes the literal bob instead, because its inputFlag is true. generateId is
        // asked once for an 8-character uuid and once for the snowid type.
        chain(9101, "seq", List.of(node("s", "CommonNode", "start", START),
                assignment("a", assign("Response/name", "Request/name", false), assign("Response/greet", "hi", true)),
                node("m", "CommonNode", "arithmetic", Map.of("receiveSouce", "Response/sum", "expression", "{Request/a}+{Request/b}")),
                node("t", "CommonNode", "strUtil", Map.of("receiveSouce", "Response/at", "utilType", "at",
                        "utilParam", Map.of("str", "Request/name", "findStr", "o", "findInputFlag", true))),
                node("b", "CommonNode", "base64", Map.of("type", "encrypt", "encodeSouce", "Request/name", "receiveSouce", "Response/b64")),
                node("d", "CommonNode", "md5Encode", Map.of("encodeSouce", "bob", "inputFlag", true, "receiveSouce", "Response/md5")),
                node("dn", "CommonNode", "md5Encode", Map.of("encodeSouce", "Request/pwd", "inputFlag", false, "receiveSouce", "Response/noMd5")),
                node("bn", "CommonNode", "base64", Map.of("type", "encrypt", "encodeSouce", "Request/pwd", "receiveSouce", "Response/noB64")),
                node("f", "CommonNode", "dateUtil", Map.of("receiveSouce", "Response/day", "utilType", "format",
                        "utilParam", Map.of("dateSource", "Request/day", "template", "yyyy/MM/dd"))),
                node("g", "CommonNode", "generateId", Map.of("receiveSouce", "Response/id", "idType", "uuid", "uuidLength", 8)),
                node("sn", "CommonNode", "generateId", Map.of("receiveSouce", "Response/snow", "idType", "snowid")),
                RETURN), "s>a", "a>m", "m>t", "t>b", "b>d", "d>dn", "dn>bn", "bn>f", "f>g", "g>sn", "sn>r");

        // Worked values: sum is 2 + 3.5, written as the string 5.50, so arithmetic results carry
        // two decimals. at is 1, the zero-based position of o in bob. b64 is the Base64 of bob.
        // md5 is the expected hash of the literal bob. day is the input reformatted with the
        // yyyy/MM/dd template. The uuid must be 8 characters and the snowid value at least ten
        // digits.
        trigger(9101, "{\"name\":\"bob\",\"a\":2,\"b\":3.5,\"day\":\"2024-05-06 10:00:00\"}")
                .andExpect(jsonPath("$.retCode").value("00000"))
                .andExpect(jsonPath("$.data.name").value("bob"))
                .andExpect(jsonPath("$.data.greet").value("hi"))
                .andExpect(jsonPath("$.data.sum").value("5.50"))
                .andExpect(jsonPath("$.data.at").value(1))
                .andExpect(jsonPath("$.data.b64").value("Ym9i"))
                .andExpect(jsonPath("$.data.md5").value("9f9d51bc70ef21ca5c14f307980a29d8"))
                .andExpect(jsonPath("$.data.noMd5").doesNotExist())
                .andExpect(jsonPath("$.data.noB64").doesNotExist())
                .andExpect(jsonPath("$.data.day").value("2024/05/06"))
                .andExpect(jsonPath("$.data.id", Matchers.hasLength(8)))
                .andExpect(jsonPath("$.data.snow", Matchers.matchesPattern("\\d{10,}")));
    }

    @Test
    void unknownRuleFailingComponentAndCycleAnswerErrors() throws Exception {
        // Rule 9199 is never stored. The trigger still answers with JSON, with retCode 00002 and a
        // retInfo that names the id.
        trigger(9199, "{}").andExpect(jsonPath("$.retCode").value("00002"))
                .andExpect(jsonPath("$.retInfo").value("规则不存在：9199"));

        // The throw node's reason must reach retInfo under the same code 00002. Its own code E1 is
        // not checked.
        chain(9102, "throw", List.of(node("s", "CommonNode", "start", START),
                node("x", "CommonNode", "throw", Map.of("code", "E1", "reason", "refused by rule")), RETURN), "s>x", "x>r");
        trigger(9102, "{}").andExpect(jsonPath("$.retCode").value("00002"))
                .andExpect(jsonPath("$.retInfo", Matchers.containsString("refused by rule")));

        // a and b point at each other, so the graph has a cycle. The test expects the engine to
        // refuse it with 00002 and its cycle message. This chain has no return node.
        chain(9103, "cycle", List.of(node("s", "CommonNode", "start", START),
                assignment("a", assign("Response/x", "1", true)), assignment("b", assign("Response/y", "2", true))),
                "s>a", "a>b", "b>a");
        trigger(9103, "{}").andExpect(jsonPath("$.retCode").value("00002"))
                .andExpect(jsonPath("$.retInfo").value("插件存在循环依赖，请检查！"));
    }

    @Test
    void parallelIfAndSwitchBranches() throws Exception {
        // s fans out to a1 and b, and both paths meet at j. All four values must be in the answer,
        // so both branches and the join run.
        chain(9104, "when", List.of(node("s", "CommonNode", "start", START),
                assignment("a1", assign("Response/x", "1", true)), assignment("a2", assign("Response/y", "2", true)),
                assignment("b", assign("Response/z", "3", true)), assignment("j", assign("Response/j", "4", true)), RETURN),
                "s>a1", "s>b", "a1>a2", "a2>j", "b>j", "j>r");
        trigger(9104, "{}").andExpect(jsonPath("$.data.x").value("1")).andExpect(jsonPath("$.data.y").value("2"))
                .andExpect(jsonPath("$.data.z").value("3")).andExpect(jsonPath("$.data.j").value("4"));

        // n is read from the request and compared against the literal 5. elseId names no, an empty
        // EntityNode, as the branch for a false condition.
        chain(9105, "if", List.of(node("s", "CommonNode", "start", START),
                node("c", "IfNode", "condition", Map.of("elseId", "no", "expression", List.of(expression("Request/n", "gt", "5", false, true)))),
                assignment("yes", assign("Response/size", "big", true)), node("no", "EntityNode", "empty", Map.of()), RETURN),
                "s>c", "c>yes", "c>no", "yes>r", "no>r");
        trigger(9105, "{\"n\":9}").andExpect(jsonPath("$.data.size").value("big"));
        // n=1 takes the empty else branch. The chain still succeeds, but yes never writes size.
        trigger(9105, "{\"n\":1}").andExpect(jsonPath("$.retCode").value("00000")).andExpect(jsonPath("$.data.size").doesNotExist());

        // Same condition as 9105, but the else path goes on from the empty node to sm. n=1 must
        // therefore give small, which shows that an empty node passes control on.
        chain(9115, "if-else-empty", List.of(node("s", "CommonNode", "start", START),
                node("c", "IfNode", "condition", Map.of("elseId", "no", "expression", List.of(expression("Request/n", "gt", "5", false, true)))),
                assignment("yes", assign("Response/size", "big", true)), node("no", "EntityNode", "empty", Map.of()),
                assignment("sm", assign("Response/size", "small", true)), RETURN),
                "s>c", "c>yes", "c>no", "no>sm", "yes>r", "sm>r");
        trigger(9115, "{\"n\":1}").andExpect(jsonPath("$.data.size").value("small"));
        // An empty node in the middle of a straight line must not stop the chain: a, which follows
        // it, still has to run.
        chain(9116, "empty-then", List.of(node("s", "CommonNode", "start", START), node("e", "EntityNode", "empty", Map.of()),
                assignment("a", assign("Response/after", "yes", true)), RETURN), "s>e", "e>a", "a>r");
        trigger(9116, "{}").andExpect(jsonPath("$.data.after").value("yes"));

        // Interval operand for the ii operator. start is read from Request/lo because
        // startInputFlag is false, and end is the literal 10. The open/close flags, 1 and 0, set
        // how each bound is treated.
        Map<String, Object> interval = Map.of("start", "Request/lo", "end", 10, "startInputFlag", false, "endInputFlag", true, "startOpenOrClose", 1, "endOpenOrClose", 0);
        // This IfNode has no elseId, so a false condition just skips yes.
        chain(9112, "interval", List.of(node("s", "CommonNode", "start", START),
                node("c", "IfNode", "condition", Map.of("expression", List.of(expression("Request/n", "ii", interval, false, false)))),
                assignment("yes", assign("Response/in", "yes", true)), RETURN), "s>c", "c>yes", "yes>r");
        // n=5 with lo=1 lies inside 1 to 10, so yes runs.
        trigger(9112, "{\"n\":5,\"lo\":1}").andExpect(jsonPath("$.data.in").value("yes"));
        // n=0 lies below lo=1. The chain succeeds without writing in.
        trigger(9112, "{\"n\":0,\"lo\":1}").andExpect(jsonPath("$.retCode").value("00000")).andExpect(jsonPath("$.data.in").doesNotExist());

        // Each branchCodition entry names its target node by pluginName, which matches the node
        // ids A and B, together with the condition that picks it. B continues to B2, and both A
        // and B2 lead to j.
        chain(9106, "switch", List.of(node("s", "CommonNode", "start", START),
                node("w", "SwitchNode", "switch", Map.of("branchCodition", List.of(
                        Map.of("pluginName", "A", "expression", List.of(expression("Request/k", "eq", "a", false, true))),
                        Map.of("pluginName", "B", "expression", List.of(expression("Request/k", "eq", "b", false, true)))))),
                assignment("A", assign("Response/branch", "A", true)), assignment("B", assign("Response/branch", "B", true)),
                assignment("B2", assign("Response/then", "B2", true)), assignment("j", assign("Response/j", "4", true)), RETURN),
                "s>w", "w>A", "w>B", "B>B2", "A>j", "B2>j", "j>r");
        // k=b picks B. branch must read B, and B2 and j must both have run after it.
        trigger(9106, "{\"k\":\"b\"}").andExpect(jsonPath("$.data.branch").value("B"))
                .andExpect(jsonPath("$.data.then").value("B2")).andExpect(jsonPath("$.data.j").value("4"));
    }

    @Test
    void loopsWithBreakAndContinue() throws Exception {
        // L runs its children, add then k, once per item of Request/items, with ${loopIndex} as
        // the current index. The body is given as children, not edges, and L>r continues after the
        // loop.
        chain(9107, "for", List.of(node("s", "CommonNode", "start", START),
                node("L", "LoopGroupNode", "for", Map.of("arrayVariate", "Request/items"), "add", "k"),
                node("add", "CommonNode", "add", Map.of("array", "Response/seen", "addValue", "Request/items[${loopIndex}]", "inputFlag", false)),
                node("k", "BreakNode", "break", Map.of("expression", List.of(expression("Request/items[${loopIndex}]", "eq", "stop", false, true)))),
                RETURN), "s>L", "L>r", "add>k");
        // add appends each item before k tests it. The item stop is therefore appended, and the
        // break ends the loop before c.
        trigger(9107, "{\"items\":[\"a\",\"b\",\"stop\",\"c\"]}").andExpect(jsonPath("$.data.seen", Matchers.contains("a", "b", "stop")));

        // ${currLoopIndex} is compared with b and appended directly, and the test expects it to
        // hold the current item. skip is listed before add so that the continue can skip add.
        chain(9108, "iterator", List.of(node("s", "CommonNode", "start", START),
                node("L", "LoopGroupNode", "iterator", Map.of("arrayVariate", "Request/items"), "skip", "add"),
                node("skip", "ContinueNode", "continue", Map.of("expression", List.of(expression("${currLoopIndex}", "eq", "b", false, true)))),
                node("add", "CommonNode", "add", Map.of("array", "Response/seen", "addValue", "${currLoopIndex}", "inputFlag", false)),
                RETURN), "s>L", "L>r", "skip>add");
        // For b the continue fires before add, so only a and c are appended.
        trigger(9108, "{\"items\":[\"a\",\"b\",\"c\"]}").andExpect(jsonPath("$.data.seen", Matchers.contains("a", "c")));

        // inc writes n+1 back into Request/n itself, so the while condition n < 3 changes on each
        // pass. After the loop, a copies n into the response.
        chain(9111, "while", List.of(node("s", "CommonNode", "start", START),
                node("L", "LoopGroupNode", "while", Map.of("expression", List.of(expression("Request/n", "lt", "3", false, true))), "inc"),
                node("inc", "CommonNode", "arithmetic", Map.of("receiveSouce", "Request/n", "expression", "{Request/n}+1")),
                assignment("a", assign("Response/n", "Request/n", false)), RETURN), "s>L", "L>a", "a>r");
        // n starts at 0 and goes through 1, 2 and 3. At 3 the check fails, and the value is the
        // two-decimal arithmetic string 3.00.
        trigger(9111, "{\"n\":0}").andExpect(jsonPath("$.data.n").value("3.00"));
    }

    @Test
    void conditionTermsAreLinkedLeftToRight() throws Exception {
        // expression returns an immutable Map.of, so the map is copied into a HashMap before
        // logicSymbol is replaced.
        Map<String, Object> first = new HashMap<>(expression("Request/a", "eq", "1", false, true));
        first.put("logicSymbol", "OR");
        Map<String, Object> last = new HashMap<>(expression("Request/c", "eq", "3", false, true));
        last.put("logicSymbol", "OR");
        // Three terms: a eq 1 with OR, b eq 2 with AND, and c eq 3 with OR.
        chain(9113, "terms", List.of(node("s", "CommonNode", "start", START),
                node("c", "IfNode", "condition", Map.of("expression", List.of(first, expression("Request/b", "eq", "2", false, true), last))),
                assignment("yes", assign("Response/taken", "yes", true)), RETURN), "s>c", "c>yes", "yes>r");
        // a=0, b=2, c=0: only the middle term holds, and the condition must be false.
        trigger(9113, "{\"a\":\"0\",\"b\":\"2\",\"c\":\"0\"}").andExpect(jsonPath("$.retCode").value("00000"))
                .andExpect(jsonPath("$.data.taken").doesNotExist());
        // a=1, b=0, c=3: the first and last terms hold, and the condition must be true.
        trigger(9113, "{\"a\":\"1\",\"b\":\"0\",\"c\":\"3\"}").andExpect(jsonPath("$.data.taken").value("yes"));
    }

    @Test
    void breakTermsAreLinkedLeftToRight() throws Exception {
        // The copy is needed for the same reason as in the condition test: Map.of cannot be
        // changed.
        Map<String, Object> last = new HashMap<>(expression("Request/items[${loopIndex}]", "eq", "end", false, true));
        last.put("logicSymbol", "OR");
        // Break terms: item eq stop with AND, flag eq on with AND, and item eq end with OR.
        chain(9114, "break", List.of(node("s", "CommonNode", "start", START),
                node("L", "LoopGroupNode", "for", Map.of("arrayVariate", "Request/items"), "add", "k"),
                node("add", "CommonNode", "add", Map.of("array", "Response/seen", "addValue", "Request/items[${loopIndex}]", "inputFlag", false)),
                node("k", "BreakNode", "break", Map.of("expression", List.of(expression("Request/items[${loopIndex}]", "eq", "stop", false, true),
                        expression("Request/flag", "eq", "on", false, true), last))),
                RETURN), "s>L", "L>r", "add>k");
        // At a, only the flag term holds, and the loop goes on. At end, the last term holds too,
        // so end is appended and the loop breaks before b.
        trigger(9114, "{\"flag\":\"on\",\"items\":[\"a\",\"end\",\"b\"]}").andExpect(jsonPath("$.data.seen", Matchers.contains("a", "end")));
    }

    @Test
    void startLoadsSourcesAndArraysAreEdited() throws Exception {
        // Both bounds are the literals 3 and 10, with flags 0. On list 1, 5, 9, 12, 3, rm1 must
        // drop 1 and 12 and keep 3, leaving 5, 9, 3. rm2 then removes index 0, leaving the
        // expected 9, 3.
        Map<String, Object> interval = Map.of("start", 3, "end", 10, "startInputFlag", true, "endInputFlag", true, "startOpenOrClose", 0, "endOpenOrClose", 0);
        // The start list loads every source inserted by sources. Paths reach them either as
        // _type$scope$package$name, with #R1 selecting a constant, #f1 a field and @size an
        // array's length, or in the short name/field form. add puts the literal x into arr, and
        // rm3 removes a from names.
        chain(9109, "sources", List.of(node("s", "CommonNode", "start", List.of("Request", "Response", "cfg.k", "num", "obj", "arr", "loginUser")),
                node("add", "CommonNode", "add", Map.of("array", "arr", "addValue", "x", "inputFlag", true)),
                node("rm1", "CommonNode", "remove", Map.of("array", "Request/list", "expression",
                        List.of(Map.of("object1", "v", "operator", "ni", "object2", interval, "inputFlag", true, "logicSymbol", "AND")))),
                node("rm2", "CommonNode", "remove", Map.of("array", "Request/list", "removeIndex", "0", "inputFlag", true)),
                node("rm3", "CommonNode", "remove", Map.of("array", "Request/names", "removeValue", "a", "inputFlag", true)),
                assignment("a", assign("Response/c", "_0$project$cfg$k#R1", false), assign("Response/f", "_1$project$null$obj#f1", false),
                        assign("Response/f2", "obj/f2", false), assign("Response/user", "loginUser/userName", false),
                        assign("Response/size", "_2$project$null$arr@size", false), assign("Response/list", "Request/list", false),
                        assign("Response/names", "Request/names", false)),
                node("m", "CommonNode", "arithmetic", Map.of("receiveSouce", "Response/n", "expression", "{_3$rule$null$num}+1")),
                RETURN), "s>add", "add>rm1", "rm1>rm2", "rm2>rm3", "rm3>a", "a>m", "m>r");

        // The expected values are c R1, f v1, f2 v2, user alice, and size 1 after the single add.
        // list is 9, 3 and names is b. n is num 42 plus 1, as 43.00.
        trigger(9109, "{\"list\":[1,5,9,12,3],\"names\":[\"a\",\"b\"]}")
                .andExpect(jsonPath("$.data.c").value("R1"))
                .andExpect(jsonPath("$.data.f").value("v1"))
                .andExpect(jsonPath("$.data.f2").value("v2"))
                .andExpect(jsonPath("$.data.user").value("alice"))
                .andExpect(jsonPath("$.data.size").value(1))
                .andExpect(jsonPath("$.data.list", Matchers.contains(9, 3)))
                .andExpect(jsonPath("$.data.names", Matchers.contains("b")))
                .andExpect(jsonPath("$.data.n").value("43.00"));
    }

    @Test
    void pushEventSendsTheSourceOntoTheBus() throws Exception {
        // A fresh code on every run, so no other listener or earlier run shares it.
        String code = "rule_" + UUID.randomUUID().toString().replace("-", "");
        // A thread-safe queue lets the test poll events on whatever thread the bus calls invoke.
        BlockingQueue<com.alibaba.fastjson.JSONObject> received = new LinkedBlockingQueue<>();
        // The listener is registered before any trigger, so the first push already has a receiver.
        greenChanel.addEventListener(code, new AbstractEventListener() {
            @Override
            public void invoke(com.alibaba.fastjson.JSONObject eventData) {
                received.add(eventData);
            }
        });
        chain(9110, "push", List.of(node("s", "CommonNode", "start", START),
                node("p", "CommonNode", "pushEvent", Map.of("eventTypeCode", code, "message", "Request")), RETURN), "s>p", "p>r");
        // Triggers up to 60 times, 500 ms apart (about 30 seconds), and stops as soon as an event
        // is queued. The loop does not assume the event arrives before trigger returns.
        for (int i = 0; i < 60 && received.isEmpty(); i++) {
            trigger(9110, "{\"orderNo\":\"A-1\"}").andExpect(jsonPath("$.retCode").value("00000"));
            Thread.sleep(500);
        }
        // Takes the first delivered event, waiting at most one more second.
        com.alibaba.fastjson.JSONObject event = received.poll(1, TimeUnit.SECONDS);
        // The event carries the Request body under content and PushEventPlugin as publisher.
        Assertions.assertThat(event.getJSONObject("content").getString("orderNo")).isEqualTo("A-1");
        Assertions.assertThat(event.getString("publisher")).isEqualTo("PushEventPlugin");
    }
}
