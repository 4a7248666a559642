/*
 * Checks the two pay-trace log builders, which turn bill rows into PayTraceLog entries, along with
 * the app parameter that switches them on. Each test first saves the ispaylogenable flag for the
 * FCS app at the root organisation. It then builds logs either from a row list passed to the
 * constructor or from addLog calls on a builder made with a count. assertLog compares every field
 * of one log against the expected source, bill, level, step, tag and info.
 */
package kd.tmc.fbp.common.log.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.AppParameterServiceHelper;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.log.bean.PayTraceLog;
import kd.tmc.fbp.common.log.enums.PayTraceLogSourceEnum;

class PayTraceLogBuilderTest {

    /**
     * The parameter store is static, so every test sets the flag itself rather than relying on
     * what an earlier test left.
     */
    private static void setPayLogEnable(boolean enable) {
        AppParameterServiceHelper.saveAppParameter(TmcAppEnum.FCS.getId(), OrgUnitServiceHelper.getRootOrgId(), "ispaylogenable", enable);
    }

    private static DynamicObject bill(String entity, long id, String billNo) {
        DynamicObject bill = new DynamicObject(new DynamicObjectType(entity));
        bill.set("id", id);
        bill.set("billno", billNo);
        return bill;
    }

    private static void assertLog(PayTraceLogSourceEnum source, String entity, long id, String billNo, String level,
                                  String step, String tag, String info, PayTraceLog log) {
        // Comparing two ten-item lists reports every field at once on a mismatch; the expected
        // trace id is that of the test thread's own request context.
        assertEquals(Arrays.asList("paytracelog", source.getValue(), entity, id, billNo, level, step, tag, info,
                        RequestContext.get().getTraceId()),
                Arrays.asList(log.getLogType(), log.getSource(), log.getEntityType(), log.getBillId(), log.getBillNumber(),
                        log.getLevel(), log.getStep(), log.getTag(), log.getInfo(), log.getTraceId()));
        assertTrue(log.getTime() > 0);
    }

    @Test
    void bankBillBuilderLogsEachRow() {
        setPayLogEnable(true);
        // By the values asserted below, the constructor arguments after the rows are level, step,
        // tag and info, and each row yields one log in row order.
        List<PayTraceLog> logs = new PayTraceLogBankBillBuilder(Arrays.asList(bill("bank_bill", 1L, "BT-1"),
                bill("bank_bill", 2L, "BT-2")), "INFO", "receipt", "bank", "matched", null).build();
        assertEquals(2, logs.size());
        assertLog(PayTraceLogSourceEnum.BANK, "bank_bill", 1L, "BT-1", "INFO", "receipt", "bank", "matched", logs.get(0));
        assertLog(PayTraceLogSourceEnum.BANK, "bank_bill", 2L, "BT-2", "INFO", "receipt", "bank", "matched", logs.get(1));
        // A null last argument leaves the exception text null.
        assertNull(logs.get(1).getException());
    }

    @Test
    void payBillBuilderLogsEachRowAndEachAddedLogWithItsStackTrace() {
        setPayLogEnable(true);
        List<PayTraceLog> logs = new PayTraceLogPayBillBuilder(Collections.singletonList(bill("pay_bill", 11L, "PB-11")),
                "INFO", "submit", "pay", "submitted", null).build();
        assertEquals(1, logs.size());
        assertLog(PayTraceLogSourceEnum.PAY, "pay_bill", 11L, "PB-11", "INFO", "submit", "pay", "submitted", logs.get(0));

        PayTraceLogPayBillBuilder builder = new PayTraceLogPayBillBuilder(1);
        // By the asserted fields, addLog takes the row, then info, level, step and tag, then a
        // throwable; each call adds one log.
        builder.addLog(bill("pay_bill", 12L, "PB-12"), "paid", "INFO", "pay", "bank", null);
        builder.addLog(bill("pay_bill", 13L, "PB-13"), "refused", "ERROR", "pay", "bank", new IllegalStateException("frozen"));
        logs = builder.build();
        assertEquals(2, logs.size());
        assertLog(PayTraceLogSourceEnum.PAY, "pay_bill", 13L, "PB-13", "ERROR", "pay", "bank", "refused", logs.get(1));
        String exception = logs.get(1).getException();
        // The exception text is the printed stack trace: the throwable's toString comes first,
        // followed by frames that include this test class.
        assertTrue(exception.startsWith("java.lang.IllegalStateException: frozen"));
        assertTrue(exception.contains("at " + PayTraceLogBuilderTest.class.getName()));
    }

    @Test
    void loggingOffBuildsNothing() {
        setPayLogEnable(false);
        List<DynamicObject> rows = Collections.singletonList(bill("bank_bill", 1L, "BT-1"));
        // With logging off, builders given rows return null, while the addLog builder returns an
        // empty list, so callers meet both results.
        assertNull(new PayTraceLogBankBillBuilder(rows, "INFO", "receipt", "bank", "matched", null).build());
        assertNull(new PayTraceLogPayBillBuilder(rows, "INFO", "submit", "pay", "submitted", null).build());
        PayTraceLogPayBillBuilder builder = new PayTraceLogPayBillBuilder(1);
        builder.addLog(rows.get(0), "paid", "INFO", "pay", "bank", null);
        assertTrue(builder.build().isEmpty());
    }
}
