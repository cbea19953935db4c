/*
 * Static helpers that turn raw values into display text for dataset previews: percentages, digit
 * grouping, 万/亿 scaling, second counts as clock or Chinese day-hour-minute-second text,
 * millisecond durations and rounding. delayedDate gives a time offset from now. Most converters
 * take an Object and parse numeric strings first. Depending on the method, an unparsable string is
 * either returned unchanged or logged and turned into a RuntimeException. The methods share no
 * state apart from the class logger.
 */
package com.fenrolor.adsp.ability.sdk.dataset.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtil {
    private static final Logger logger = LoggerFactory.getLogger(DateUtil.class);

    //延时时间
    public static Date delayedDate(Integer delayCount, String delayCountUnit) {
        // A null count means no shift, and negative counts move backward. The units are h, m and
        // s; any other unit, null included, returns the current time.
        if (null == delayCount) {
            delayCount = 0;
        }
        Calendar calendar = Calendar.getInstance();
        // 进行时间的指定
        if ("h".equals(delayCountUnit)) {
            calendar.add(Calendar.HOUR, delayCount);
            //增加小时
        } else if ("m".equals(delayCountUnit)) {
            calendar.add(Calendar.MINUTE, delayCount);
            //增加分钟
        } else if ("s".equals(delayCountUnit)) {
            calendar.add(Calendar.SECOND, delayCount);
            //增加秒
        }
        return calendar.getTime();
    }

    /**
     * The 0% pattern multiplies by 100 and keeps no decimals, so 0.256 gives 26% and 1.5 gives
     * 150%. Unparsable strings come back unchanged, and null becomes "null".
     */
    public static String convertToPercentage(Object inputObject) {
        // 如果输入是数字类型，直接进行百分比转换
        if (inputObject instanceof Number) {
            double value = ((Number) inputObject).doubleValue();
            DecimalFormat df = new DecimalFormat("0%");
            return df.format(value);
        } else if (inputObject instanceof String) {
            try {
                // 如果输入是字符串，尝试将其转换为数字
                double numericValue = Double.parseDouble((String) inputObject);
                DecimalFormat df = new DecimalFormat("0%");
                return df.format(numericValue);
            } catch (NumberFormatException e) {
                // 如果解析失败，返回原始字符串
                return (String) inputObject;
            }
        } else {
            // 对于其他类型的数据，直接返回其字符串形式
            return String.valueOf(inputObject);
        }
    }

    /**
     * Parses with the default-locale NumberFormat, so grouping separators are dropped: "1,234.5"
     * gives "1234.5" under an English locale. Parsing stops at the first unusable character. On
     * failure the stack trace is printed and the input's string form is returned, as for any
     * non-String.
     */
    public static String convertToPlainNumber(Object inputObject) {
        if (inputObject instanceof String) {
            try {
                return NumberFormat.getInstance().parse((String) inputObject).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(inputObject);
    }

    /**
     * The default-locale NumberFormat groups digits and keeps at most three fraction digits, so
     * 1234567.25 gives 1,234,567.25 under an English locale. Strings go through
     * Double.parseDouble, so text that already contains separators is returned unchanged.
     */
    public static String convertToAddThousandSeparator(Object inputObject){
        // 如果输入是数字或字符串，先转换为数字
        if (inputObject instanceof Number) {
            return NumberFormat.getInstance().format((Number) inputObject);
        } else if (inputObject instanceof String) {
            try {
                // 尝试将字符串解析为数字
                double numericValue = Double.parseDouble((String) inputObject);
                // 使用 NumberFormat 处理数字，自动添加千位分隔符
                return NumberFormat.getInstance().format(numericValue);
            } catch (NumberFormatException e) {
                // 如果解析失败，返回原始字符串
                return (String) inputObject;
            }
        } else {
            // 对于其他类型的数据，直接返回其字符串形式
            return String.valueOf(inputObject);
        }
    }

    /**
     * Values of at least 100000000 are divided by 10^8 and given 亿; values of at least 10000 are
     * divided by 10^4 and given 万. Dividing by a power of ten always terminates, so divide needs
     * no scale: 123456 gives 12.3456万, 250000000 gives 2.5亿 and 9999 stays 9999. Negative values
     * never get a unit.
     */
    public static String convertToWanYi(Object inputObject) {
        // 如果输入是数字类型，直接按万、亿换算
        if (inputObject instanceof Number) {
            BigDecimal numericValue = new BigDecimal(inputObject.toString());
            BigDecimal divisor = new BigDecimal(10000);

            // 判断是否大于亿，如果是，转为亿为单位
            if (numericValue.compareTo(new BigDecimal(100000000)) >= 0) {
                return numericValue.divide(new BigDecimal(100000000)).toPlainString() + "亿";
            } else if (numericValue.compareTo(divisor) >= 0) {
                // 如果大于万，转为万为单位
                return numericValue.divide(divisor).toPlainString() + "万";
            } else {
                // 否则，保留原数字，无单位
                return numericValue.toPlainString();
            }
        } else if (inputObject instanceof String) {
            // String input is parsed with the locale NumberFormat, so "1,234,567" is accepted.
            // Text that does not parse is returned unchanged.
            try {
                // 如果输入是字符串，尝试将其转换为数字
                BigDecimal numericValue = new BigDecimal(NumberFormat.getInstance().parse((String) inputObject).toString());
                BigDecimal divisor = new BigDecimal(10000);

                if (numericValue.compareTo(new BigDecimal(100000000)) >= 0) {
                    return numericValue.divide(new BigDecimal(100000000)).toPlainString() + "亿";
                } else if (numericValue.compareTo(divisor) >= 0) {
                    return numericValue.divide(divisor).toPlainString() + "万";
                } else {
                    return numericValue.toPlainString();
                }
            } catch (NumberFormatException | ParseException e) {
                return (String) inputObject;
            }
        } else {
            // 对于其他类型的数据，直接返回其字符串形式
            return String.valueOf(inputObject);
        }
    }

    /**
     * Fractions are truncated, so 3725.9 gives 01:02:05. Null and other types count as 0 and give
     * 00:00:00. Hours are not capped at 24, so 90000 gives 25:00:00.
     */
    public static String convertToHHMMSS(Object inputObject) {
        int seconds = 0;
        // 如果输入是数字类型，直接进行转换
        if (inputObject instanceof Integer) {
            seconds = (int) inputObject;
        } else if (inputObject instanceof Double) {
            seconds = ((Double) inputObject).intValue();
        } else if (inputObject instanceof Number) {
            seconds = ((Number) inputObject).intValue();
        } else if (inputObject instanceof String) {
            // A non-numeric string is logged and rethrown as a RuntimeException, not returned.
            try {
                // 如果输入是字符串，尝试将其转换为数字
                double tempSeconds = Double.parseDouble((String) inputObject);
                seconds = (int) tempSeconds;
            } catch (Exception e) {
                logger.info("数据集预览-秒转时分秒转换异常：{}", inputObject);
                throw new RuntimeException("数据集预览-秒转时分秒转换异常! ");
            }
        }

        // 将输入的秒数转换为时分秒
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int remainingSeconds = seconds % 60;

        // 构建输出字符串
        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds);
    }

    /**
     * Zero parts are omitted, so 90061 gives 1天1小时1分1秒 and 3600 gives 1小时. Zero or null gives an
     * empty string.
     */
    public static String convertToDaysHoursMinutesSeconds(Object inputObject) {
        int seconds = 0;
        if (inputObject instanceof Integer) {
            seconds = (int) inputObject;
        } else if (inputObject instanceof Double) {
            seconds = ((Double) inputObject).intValue();
        } else if (inputObject instanceof Number) {
            seconds = ((Number) inputObject).intValue();
        } else if (inputObject instanceof String) {
            try {
                // 在非数字类型时尝试转数字
                seconds = (int) Double.parseDouble((String) inputObject);
            } catch (Exception e) {
                logger.info("数据集预览-秒转天时分秒转换异常：{}", inputObject);
                throw new RuntimeException("数据集预览-秒转天时分秒转换异常! ");
            }
        }

        // 将输入的秒数转换为天、时、分、秒
        int days = seconds / (24 * 3600);
        int hours = (seconds % (24 * 3600)) / 3600;
        int minutes = (seconds % 3600) / 60;
        int remainingSeconds = seconds % 60;

        // 构建输出字符串
        StringBuilder formattedTime = new StringBuilder();

        if (days > 0) {
            formattedTime.append(days).append("天");
        }
        if (hours > 0) {
            formattedTime.append(hours).append("小时");
        }
        if (minutes > 0) {
            formattedTime.append(minutes).append("分");
        }
        if (remainingSeconds > 0) {
            formattedTime.append(remainingSeconds).append("秒");
        }

        // 返回格式化后的字符串
        return formattedTime.toString();
    }



    /**
     * Output starts at the largest non-zero unit and lists every unit below it: 3723004 gives 1(h)
     * 2(min) 3(s) 4(ms) and 61000 gives 1(min) 1(s) 0(ms). Negative input throws
     * IllegalArgumentException.
     */
    public static String convertToSqlTime(long timeInMillis) {
        if (timeInMillis < 0) {
            throw new IllegalArgumentException("时间不能为负数");
        }

        long milliseconds = timeInMillis % 1000;
        long seconds = (timeInMillis / 1000);
        long minutes = seconds / 60;
        long hours = minutes / 60;

        if (hours > 0) {
            return hours + "(h) " + (minutes % 60) + "(min) " + (seconds % 60) + "(s) " + milliseconds + "(ms)";
        } else if (minutes > 0) {
            return minutes + "(min) " + (seconds % 60) + "(s) " + milliseconds + "(ms)";
        } else if (seconds > 0) {
            return seconds + "(s) " + milliseconds + "(ms)";
        } else {
            return milliseconds + "(ms)";
        }
    }

    /**
     * Only Double, Integer, BigDecimal and numeric String inputs are rounded. Any other type, such
     * as Long, is returned through toString.
     */
    public static String performOperation(Object number, int decimalPlaces, String operation) {
        double doubleNumber;

        if (number instanceof Double) {
            doubleNumber = (double) number;
        } else if (number instanceof Integer) {
            doubleNumber = (int) number;
        } else if (number instanceof BigDecimal) {
            doubleNumber = ((BigDecimal) number).doubleValue();
        } else if (number instanceof String) {
            try {
                doubleNumber = Double.parseDouble((String) number);
            } catch (NumberFormatException e) {
                logger.error("数据预览-小数位数封装-Number format exception: {}", e.getMessage());
                throw new RuntimeException("数据集预览-小数位数封装异常！");
            }
        } else {
            return number.toString();
        }

        try {
            switch (operation) {
                // With decimalPlaces 2 the pattern is #.00 with half-up rounding, so 1.125 gives
                // 1.13 and 1.0 gives 1.00. Values below one print without a leading zero, so 0.5
                // gives .50. Zero or negative decimalPlaces leave the pattern as # and give a
                // whole number.
                case "round4&5":
                    // 四舍五入保留指定位数
                    StringBuilder patternBuilder = new StringBuilder("#");
                    if (decimalPlaces > 0) {
                        patternBuilder.append(".");
                        for (int i = 0; i < decimalPlaces; i++) {
                            patternBuilder.append("0");
                        }
                    }
                    DecimalFormat df = new DecimalFormat(patternBuilder.toString());
                    df.setRoundingMode(RoundingMode.HALF_UP);
                    return df.format(doubleNumber);
                // roundUp and roundDown ignore decimalPlaces: 2.1 gives 3 and 2, while -2.1 gives
                // -2 and -3.
                case "roundUp":
                    // 向上取整
                    return String.valueOf((int) Math.ceil(doubleNumber));
                case "roundDown":
                    // 向下取整
                    return String.valueOf((int) Math.floor(doubleNumber));
                default:
                    // 不支持的操作，原样返回
                    return number.toString();
            }
        } catch (Exception e) {
            // A null operation fails in the switch and ends up here as the same RuntimeException.
            logger.info("数据预览-小数位数封装异常：{}", e);
            throw new RuntimeException("数据预览-小数位数封装异常!");
        }
    }


    /**
     * Demo run that prints the time one minute from now, then 1.0 as 1.00, 1 and 1.
     */
    public static void main(String[] args) {
        // 获取当前时间一分钟后的时间
        System.out.println(delayedDate(1, "m"));

        Object number = 1.0;
        int decimalPlaces = 2;

        // 四舍五入保留指定位数
        System.out.println("四舍五入：" + performOperation(number, decimalPlaces, "round4&5"));

        // 向上取整
        System.out.println("向上取整：" + performOperation(number, 0, "roundUp"));

        // 向下取整
        System.out.println("向下取整：" + performOperation(number, 0, "roundDown"));

    }

}
