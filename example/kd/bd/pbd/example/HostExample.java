// 示例：扮演宿主平台，放入种子数据后创建并调用供应商分级服务
package kd.bd.pbd.example;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kd.bd.pbd.SupplierGradeModel;
import kd.bd.pbd.mservice.PbdSupplierGradeServiceImp;
import kd.bd.pbd.mservice.api.PbdSupplierGradeService;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * Its static helpers double as fixtures: both test classes import seed, model, object and save,
 * and their assertions rely on the exact ids, bill numbers and statuses written here, so changing
 * a value here changes what the tests expect.
 */
public class HostExample {

    /**
     * The three syncs run in this order on purpose: the second repeats the first's org, supplier
     * and category 301 with grade 403, which the tests expect to update that grade in place, and
     * the third carries a null grade, which they expect to fail with a message naming evagrade.
     */
    public static void main(String[] args) {
        Long org = 100L;
        Long supplier = 200L;
        seed(org, supplier);

        PbdSupplierGradeService service = new PbdSupplierGradeServiceImp();
        // List.of gives an immutable list, so it is copied into an ArrayList, the type the
        // interface takes.
        System.out.println("同步: " + service.synchroSupplierGrade(
                new ArrayList<>(List.of(model(org, supplier, 301L, 401L), model(org, supplier, 302L, 402L)))));
        System.out.println("更新: " + service.synchroSupplierGrade(
                new ArrayList<>(List.of(model(org, supplier, 301L, 403L)))));
        System.out.println("缺少等级: " + service.synchroSupplierGrade(
                new ArrayList<>(List.of(model(org, supplier, 303L, null)))));

        // The tests expect null rather than an empty collection when the supplier is null or the
        // org list is empty, so this loop needs both to be set.
        for (DynamicObject row : service.querySupplierGrade(supplier, List.of(org))) {
            System.out.println("querySupplierGrade: " + row);
        }
        for (DynamicObject row : service.queryGrade(org, supplier, "bd_suppliergrade")) {
            System.out.println("queryGrade: " + row);
        }
        for (SupplierGradeModel history : service.queryHistoryGrade(org, supplier)) {
            StringBuilder line = new StringBuilder("queryHistoryGrade:");
            // A name outside the entryold_ fields that propMapGradeModel reads gives null, as the
            // tests show.
            for (String prop : new String[]{"entryold_sourcetype", "entryold_source", "entryold_category",
                    "entryold_evagrade", "entryold_datetimefrom", "entryold_datetimeto"}) {
                line.append(' ').append(prop).append('=').append(service.propMapGradeModel(prop, history));
            }
            System.out.println(line);
        }
    }

    // 宿主数据库中的历史数据：已确认的分级录入单、已生效的评分表、组评分表及其组评估计划
    public static void seed(Long org, Long supplier) {
        Date now = TimeServiceHelper.now();
        // Seeded records are created a year back and valid from then to now, inside the two-year
        // window that the history query covers.
        Date lastYear = KDDateUtils.addYears(now, -1);
        DynamicObjectCollection entries = new DynamicObjectCollection();
        entries.add(object("bd_suppliergrade_enter", "category", 301L, "evagrade", 401L,
                "datetimefrom", lastYear, "datetimeto", now));
        entries.add(object("bd_suppliergrade_enter", "category", 302L, "evagrade", 402L,
                "datetimefrom", lastYear, "datetimeto", now));
        // Only billstatus C counts for history: the tests add a bill with status A and expect it
        // to be left out. Each entry row becomes one history item.
        save("bd_suppliergrade_enter", object("bd_suppliergrade_enter", "billno", "GE-" + supplier,
                "billstatus", "C", "org", org, "bdsupplier", supplier, "createtime", lastYear, "entryentity", entries));
        // Per the tests, a report counts only when its scheme has synsupgrade true and its
        // bizstatus is G.
        DynamicObject scheme = object("srm_scheme", "id", 900L, "synsupgrade", Boolean.TRUE);
        save("srm_scorerpt", object("srm_scorerpt", "billno", "SR-" + supplier, "org", org, "supplier", supplier,
                "bizstatus", "G", "createtime", lastYear, "datetimefrom", lastYear, "datetimeto", now,
                "auditgrade", 403L, "category", 301L, "scheme", scheme));
        // The group report carries no dates of its own; groupevaplanno links it to the plan saved
        // next, and the tests expect the history item's start date to be that plan's datetimefrom.
        save("srm_groupscorerpt", object("srm_groupscorerpt", "billno", "GSR-" + supplier, "org", org,
                "supplier", supplier, "createtime", lastYear, "groupevaplanno", "GP-" + supplier,
                "groupevagrade", 404L, "category", 302L));
        save("srm_groupevaplan", object("srm_groupevaplan", "billno", "GP-" + supplier,
                "datetimefrom", lastYear, "datetimeto", now));
    }

    // 宿主传入的一条分级
    public static HashMap<String, Object> model(Long org, Long supplier, Long category, Long evagrade) {
        HashMap<String, Object> model = new HashMap<>(12);
        model.put("createorg_id", org);
        model.put("useorg_id", org);
        model.put("bdsupplier_id", supplier);
        model.put("category_id", category);
        model.put("evagrade_id", evagrade);
        model.put("datetimefrom", TimeServiceHelper.now());
        model.put("datetimeto", KDDateUtils.addYears(TimeServiceHelper.now(), 1));
        model.put("source", "SR-" + supplier);
        model.put("sourcetype", "B");
        return model;
    }

    /**
     * pairs alternates a String name and its value, e.g. object(e, "a", 1, "b", 2) sets a=1 and
     * b=2. An odd count throws ArrayIndexOutOfBoundsException, and a non-String name throws
     * ClassCastException.
     */
    public static DynamicObject object(String entity, Object... pairs) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < pairs.length; i += 2) {
            object.set((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    public static void save(String entity, DynamicObject... objects) {
        // All objects go in one save operation with default options; the returned result is not
        // read.
        OperationServiceHelper.executeOperate("save", entity, objects, OperateOption.create());
    }
}
