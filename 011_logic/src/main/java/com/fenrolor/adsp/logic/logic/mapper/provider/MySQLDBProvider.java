/*
 * Returns SQL text for provider methods. Each of the five SQL methods reads the value stored under
 * the key "param2" from the parameter map and returns it unchanged, so the caller must put the
 * complete statement in that entry. The main method is standalone: it shows a Spring SpEL template
 * resolving a context variable into a greeting.
 */
package com.fenrolor.adsp.logic.logic.mapper.provider;

import java.util.Map;

import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

// 通过提供者类来提供sql语句
public class MySQLDBProvider {

    /**
     * With a TemplateParserContext, only the text inside #{ } is evaluated. #username inside it is
     * read from the context's variables, and the text around it is kept as written.
     */
    public static void main(String[] args) {
        String exp = "Hello , #{ #username }";
        //定义SpEL解析器
        ExpressionParser parser = new SpelExpressionParser();
        //设置解析上下文  ---》获取数据
        EvaluationContext context = new StandardEvaluationContext();
        //给上下文填充数据 如果不填充 下面方法会报错 EL1008E: Property or field 'username' cannot be found on object
        context.setVariable("username", "纹银三百两");
        //这里也可以继续填充数据
        //解析表达式
        Expression expression = parser.parseExpression(exp, new TemplateParserContext());
        //拿到解析结果			打印输出：Hello ,纹银三百两
        System.out.println(expression.getValue(context, String.class));
    }


    public String insertSQL(final Map<String, Object> para) {
        // Nothing is built here. A missing key yields null, and a non-String value fails the cast
        // with ClassCastException.
        String sqlPattern = (String) para.get("param2");
        return sqlPattern;
    }

    public String deleteSQL(final Map<String, Object> para) {
        String sqlPattern = (String) para.get("param2");
        return sqlPattern;
    }

    public String updateSQL(final Map<String, Object> para) {
        String sqlPattern = (String) para.get("param2");
        return sqlPattern;
    }

    public String selectSQL(final Map<String, Object> para) {
        String sqlPattern = (String) para.get("param2");
        return sqlPattern;
    }

    public String selectSQLDy(final Map<String, Object> para) {
        String sqlPattern = (String) para.get("param2");
        return sqlPattern;
    }


}
