// Stand-in for AdMob's rewarded-video listener (ads are not rebuilt): a(aem) rewarded, a() loaded,
// b() opened, c() started, d() closed, e() left the application, a(int) failed to load.
package unnamed;

public interface aeo {
    void a(aem reward);

    void a();

    void b();

    void c();

    void d();

    void e();

    void a(int errorCode);
}
