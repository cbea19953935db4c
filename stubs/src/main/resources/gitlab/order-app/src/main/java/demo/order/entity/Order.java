/*
 * Order entity with fields only.
 */
package demo.order.entity;

import java.util.Date;

public class Order {

    private Long id;

    @NotNull
    private Integer amount;

    private Date createTime;
}
