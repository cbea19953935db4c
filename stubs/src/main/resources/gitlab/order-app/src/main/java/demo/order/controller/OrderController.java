/*
 * Sample controller: list returns an empty success, and save echoes the order.
 */
package demo.order.controller;

import demo.order.entity.Order;

import java.util.List;

import org.springframework.web.bind.annotation.*;

@RestController
@RequestMapping("/order")
public class OrderController {

    @ApiOperation(value = "订单列表", notes = "按金额查询订单")
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public Result<List<Order>> list(@RequestParam(value = "amount") Integer amount) {
        return Result.success();
    }

    @ApiOperation(value = "保存订单", notes = "新增订单")
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public Result<Order> save(@RequestBody Order order) {
        return Result.success(order);
    }
}
