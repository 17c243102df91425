/*
 * Sets out through JUnit assertions what the supplier grade service must do. Sync creates grades
 * keyed by org, supplier and category and updates them in place; a failed save reports reasons and
 * removes the grades that call saved. The query methods filter by enabled flag, org, bill status,
 * report status and a two-year window. Each test instance takes a fresh supplier id, so tests
 * sharing the store never see each other's rows, while ORG and the 30x categories and 40x grades
 * are reused freely. Stored rows are checked directly through QueryServiceHelper rather than
 * through the service.
 */
package kd.bd.pbd.mservice;

import static kd.bd.pbd.example.HostExample.model;
import static kd.bd.pbd.example.HostExample.object;
import static kd.bd.pbd.example.HostExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bd.pbd.SupplierGradeModel;
import kd.bd.pbd.example.HostExample;
import kd.bd.pbd.mservice.api.PbdSupplierGradeService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;

class PbdSupplierGradeServiceImpTest {
    /**
     * Shared with SupplierGradeExpointTest, so both classes draw distinct supplier ids; JUnit
     * builds a new instance per test method, so each test gets its own supplier.
     */
    static final AtomicLong SUPPLIERS = new AtomicLong(5000L);
    static final Long ORG = 100L;

    final PbdSupplierGradeService service = new PbdSupplierGradeServiceImp();
    final Long supplier = SUPPLIERS.incrementAndGet();

    /**
     * Needed on a generic varargs method to silence the heap pollution warning; the copy is a
     * mutable ArrayList, the type synchroSupplierGrade takes.
     */
    @SafeVarargs
    static ArrayList<HashMap<String, Object>> list(HashMap<String, Object>... models) {
        return new ArrayList<>(List.of(models));
    }

    /**
     * Counts every grade of the supplier across all orgs and categories.
     */
    static DynamicObjectCollection stored(Long supplier) {
        return QueryServiceHelper.query("bd_suppliergrade", "id",
                new QFilter[]{new QFilter("bdsupplier", "=", supplier)});
    }

    /**
     * The filter has no org, so with grades in two orgs this gives whichever stored row comes
     * first, or null when none match.
     */
    static DynamicObject grade(Long supplier, Long category) {
        return QueryServiceHelper.queryOne("bd_suppliergrade", "id,number,evagrade,status,ctrlstrategy,enable",
                new QFilter[]{new QFilter("bdsupplier", "=", supplier).and("category", "=", category)});
    }

    @Test
    void syncCreatesThenUpdatesByOrgSupplierAndCategory() {
        assertEquals(Boolean.TRUE, service.synchroSupplierGrade(
                list(model(ORG, supplier, 301L, 401L), model(ORG, supplier, 302L, 402L))).get("success"));
        DynamicObject created = grade(supplier, 301L);
        // The defaults a created grade is expected to carry: status C, ctrlstrategy "7", enable
        // "1", and a number starting with the org id and a dash.
        assertEquals("C", created.getString("status"));
        assertEquals("7", created.getString("ctrlstrategy"));
        assertEquals("1", created.getString("enable"));
        assertTrue(created.getString("number").startsWith(ORG + "-"));

        // Category 301 is repeated with grade 409 to force an update, 303 is new, and 302 is
        // absent to show that it is left alone.
        assertEquals(Boolean.TRUE, service.synchroSupplierGrade(
                list(model(ORG, supplier, 301L, 409L), model(ORG, supplier, 303L, 403L))).get("success"));
        // 301 and 302 from the first call plus 303: a sync never deletes grades missing from its
        // list.
        assertEquals(3, stored(supplier).size());
        DynamicObject updated = grade(supplier, 301L);
        // The same id and number prove that the existing grade was updated rather than replaced.
        assertEquals(created.getLong("id"), updated.getLong("id"));
        assertEquals(created.getString("number"), updated.getString("number"));
        assertEquals(409L, updated.getLong("evagrade"));
        assertEquals(402L, grade(supplier, 302L).getLong("evagrade"));
    }

    @Test
    void syncOfEmptyListSucceedsAndChangesNothing() {
        // An empty list counts as success, not failure.
        assertEquals(Boolean.TRUE, service.synchroSupplierGrade(new ArrayList<>()).get("success"));
        assertTrue(stored(supplier).isEmpty());
    }

    @Test
    void failedSaveGivesReasonsAndDeletesTheSavedGradesOfTheCall() {
        // The first row is valid and the second has no grade; the whole call is expected to fail,
        // to name evagrade in its message, and to remove the first row's saved grade.
        HashMap<String, Object> res = service.synchroSupplierGrade(
                list(model(ORG, supplier, 301L, 401L), model(ORG, supplier, 302L, null)));
        assertEquals(Boolean.FALSE, res.get("success"));
        assertTrue(res.get("message").toString().contains("evagrade"));
        assertTrue(stored(supplier).isEmpty());
    }

    @Test
    void querySupplierGradeGivesEnabledGradesOfTheOrgs() {
        // The same category in org 101, and a disabled grade saved directly past the service, are
        // both there to be filtered out of the org 100 query.
        service.synchroSupplierGrade(list(model(ORG, supplier, 301L, 401L), model(101L, supplier, 301L, 401L)));
        save("bd_suppliergrade", object("bd_suppliergrade", "createorg", ORG, "bdsupplier", supplier,
                "category", 302L, "evagrade", 402L, "enable", "0"));
        DynamicObjectCollection rows = service.querySupplierGrade(supplier, List.of(ORG));
        assertEquals(1, rows.size());
        assertEquals(301L, rows.get(0).getLong("category"));
        // Null, not an empty collection, when the supplier is missing or no org is given.
        assertNull(service.querySupplierGrade(null, List.of(ORG)));
        assertNull(service.querySupplierGrade(supplier, new ArrayList<>()));
    }

    @Test
    void queryGradeGivesEntryRowsEnabledOrNot() {
        service.synchroSupplierGrade(list(model(ORG, supplier, 301L, 401L)));
        save("bd_suppliergrade", object("bd_suppliergrade", "createorg", ORG, "bdsupplier", supplier,
                "category", 302L, "evagrade", 402L, "enable", "0"));
        // Unlike querySupplierGrade, the disabled grade stays, and fields come back under entry_
        // names in store order: the synced row first, then the directly saved one.
        DynamicObjectCollection rows = service.queryGrade(ORG, supplier, "bd_suppliergrade");
        assertEquals(List.of("1", "0"), rows.stream().map(row -> row.getString("entry_enable")).collect(Collectors.toList()));
        assertEquals(401L, rows.get(0).getLong("entry_evagrade"));
        assertEquals(302L, rows.get(1).getLong("entry_category"));
    }

    @Test
    void queryHistoryGradeGivesBillsThenReportsOfTheLastTwoYears() {
        // Seed gives the four expected items. Each record saved next is excluded for one reason:
        // created three years ago, billstatus A, bizstatus A, or a scheme with synsupgrade false.
        HostExample.seed(ORG, supplier);
        Date old = KDDateUtils.addYears(TimeServiceHelper.now(), -3);
        Date recent = TimeServiceHelper.now();
        save("bd_suppliergrade_enter",
                object("bd_suppliergrade_enter", "billno", "OLD", "billstatus", "C", "org", ORG, "bdsupplier", supplier, "createtime", old),
                object("bd_suppliergrade_enter", "billno", "DRAFT", "billstatus", "A", "org", ORG, "bdsupplier", supplier, "createtime", recent));
        save("srm_scorerpt",
                object("srm_scorerpt", "billno", "NOT-G", "org", ORG, "supplier", supplier, "bizstatus", "A", "createtime", recent,
                        "scheme", object("srm_scheme", "id", 901L, "synsupgrade", Boolean.TRUE)),
                object("srm_scorerpt", "billno", "NO-SYNC", "org", ORG, "supplier", supplier, "bizstatus", "G", "createtime", recent,
                        "scheme", object("srm_scheme", "id", 902L, "synsupgrade", Boolean.FALSE)));
        save("srm_groupscorerpt", object("srm_groupscorerpt", "billno", "OLD-GROUP", "org", ORG, "supplier", supplier, "createtime", old));

        List<SupplierGradeModel> history = service.queryHistoryGrade(ORG, supplier);
        // Expected order: the entry bill's rows (type A) in entry order, then the score report,
        // then the group score report (both type B). Source is each bill's billno.
        assertEquals(List.of("A GE-" + supplier + " 301 401", "A GE-" + supplier + " 302 402",
                "B SR-" + supplier + " 301 403", "B GSR-" + supplier + " 302 404"),
                history.stream().map(m -> m.getSourcetype() + " " + m.getSource() + " " + m.getCategoryid() + " " + m.getEvalGradeid())
                        .collect(Collectors.toList()));
        // Allows a minute, since seed and this line each call now(); the group report's start date
        // is expected to come from its plan.
        assertEquals(KDDateUtils.addYears(TimeServiceHelper.now(), -1).getTime(), history.get(3).getDateform().getTime(), 60000L);
    }

    @Test
    void propMapGradeModelReadsEntryoldFields() {
        SupplierGradeModel model = new SupplierGradeModel();
        model.setSource("GE-1");
        model.setCategoryid(301L);
        assertEquals("GE-1", service.propMapGradeModel("entryold_source", model));
        assertEquals(301L, service.propMapGradeModel("entryold_category", model));
        // Unknown names and a null model both give null rather than throwing.
        assertNull(service.propMapGradeModel("entryold_unknown", model));
        assertNull(service.propMapGradeModel("entryold_source", null));
    }
}
