/*
 * LIBS: xl_common embed_thunder embed_thunder_manager mediaserver xldpbrothers
 *
 * Stand-in for the native download engine that com.cyvolio.cloud.service.DownloadEngine loads
 * (xl_common, embed_thunder, embed_thunder_manager, mediaserver, xldpbrothers: the build makes one
 * .so per name from this one source). It is not the real engine: it keeps a task table, saved in
 * the engine's config dir, and answers DownloadEngine's native calls from it.
 *
 * - http:// links are really fetched (HTTP/1.0, redirects, Content-Disposition), host names looked
 *   up in the JVM's hosts file (-Djdk.net.hosts.file) before the system resolver.
 * - Links it cannot fetch (ed2k, https, ftp) and BT tasks have no source here: their bytes are
 *   written as zeros at a steady rate, standing in for a swarm. cid/gcid tasks find no resource.
 * - Torrents are parsed (bencode) for their files, info hash (SHA-1 of the info dictionary) and
 *   name; cids are the SHA-1 of the file (of three 20 KB pieces for larger files).
 * - State changes reach Java through onTaskStateChangedNotify and onTaskFileNameChangedNotify, on
 *   the thread that asks for a task's progress (getAllTaskDownloadingInfo) or operates on it, so
 *   Java's task lists are only touched from its own threads. No high speed or offline channel.
 * - A task whose file (or torrent's folder) another task already writes takes a free name,
 *   name(1).ext, as a rename; the torrent of a BT task lists its files as the task writes them.
 * - The speed limit (KB/s) is shared by the running tasks; tasks past the number at once wait. Each
 *   init starts again from no limit and five tasks, as a newly started engine.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include <stdint.h>
#include <time.h>
#include <unistd.h>
#include <errno.h>
#include <fcntl.h>
#include <sys/stat.h>
#include <sys/types.h>
#include <sys/socket.h>
#include <netdb.h>
#include <arpa/inet.h>

#define MAX_TASKS 512
#define MAX_BT_FILES 256
#define SIM_RATE (2 * 1024 * 1024) /* bytes a second for sources this stand-in can't fetch */

enum { ST_WAITING = 0, ST_RUNNING = 1, ST_PAUSED = 2, ST_SUCCESS = 3, ST_FAILED = 4, ST_DELETED = 5 };
enum { KIND_HTTP, KIND_SIM, KIND_BT, KIND_ID };

/* error codes answered to Java */
#define ERR_TASK_EXIST 102409
#define ERR_INVALID_ID 102434
#define ERR_NO_RESOURCE 130
#define ERR_HTTP 118
#define ERR_FILE 3173

typedef struct {
    long long size;
    char name[512];
    char path[1024]; /* folder inside the torrent, ending in '/' or empty */
    int selected;
    long long done;
} BtFile;

typedef struct {
    int used, id, kind, type;
    int state;         /* what Java has been told */
    int actual;        /* what the task is */
    int name_changed;
    int named;          /* the caller gave the file name: the server's name does not replace it */
    long long failed_code;
    char url[4096], name[512], dir[1024], cid[64], gcid[64], cookie[1024], ref[1024], torrent[1024];
    long long size, done, start_time, run_start_bytes, finish_time; /* finish_time: seconds */
    double run_start;
    int speed;
    int thread_running, stop;
    pthread_t thread;
    int nfiles;
    BtFile files[MAX_BT_FILES];
} Task;

static pthread_mutex_t g_lock;
static Task g_tasks[MAX_TASKS];
static int g_next_id = 1;
static int g_max_running = 5;
static int g_speed_limit = -1; /* KB/s, -1 none */
static char g_config_dir[1024];
static char g_download_dir[1024];
static char g_hosts_file[1024];
static jobject g_engine;

/* ids */
static jfieldID f_engine_taskId, f_engine_fileName, f_engine_taskInfo, f_engine_btFile, f_engine_stat;
static jclass c_downloading, c_seed;
static jmethodID m_addTaskItem, m_stateChanged, m_nameChanged, m_networkChanged, m_sendMessage;

/* ------------------------------------------------------------------ helpers */

static double now_sec(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

static void lock(void) { pthread_mutex_lock(&g_lock); }
static void unlock(void) { pthread_mutex_unlock(&g_lock); }

static void copy_jstring(JNIEnv *env, jstring s, char *out, size_t n) {
    out[0] = 0;
    if (!s) return;
    /* the string's UTF-8 bytes (GetStringUTFChars hands modified UTF-8: a four-byte character as two surrogates) */
    jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s), "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray b = (*env)->CallObjectMethod(env, s, get, (*env)->NewStringUTF(env, "UTF-8"));
    jsize len = (*env)->GetArrayLength(env, b);
    if ((size_t)len >= n) len = n - 1;
    (*env)->GetByteArrayRegion(env, b, 0, len, (jbyte *)out);
    out[len] = 0;
    (*env)->DeleteLocalRef(env, b);
}

/* the length of the UTF-8 sequence at c and its code point in *v; 0 where none starts (a stray byte, a cut
   sequence, one overlong, a surrogate or past U+10FFFF) */
static int utf8_seq(const unsigned char *c, uint32_t *v) {
    int k = *c < 0x80 ? 0 : *c < 0xC2 ? -1 : *c < 0xE0 ? 1 : *c < 0xF0 ? 2 : *c < 0xF5 ? 3 : -1;
    if (k < 0) return 0;
    *v = k ? *c & (0x3F >> k) : *c;
    for (int i = 1; i <= k; i++) {
        if ((c[i] & 0xC0) != 0x80) return 0;
        *v = *v << 6 | (c[i] & 0x3F);
    }
    return (k == 3 && (*v < 0x10000 || *v > 0x10FFFF)) || (k == 2 && (*v < 0x800 || (*v >= 0xD800 && *v < 0xE000))) ? 0 : k + 1;
}

/* the engine's UTF-8 bytes as a Java string (NewStringUTF reads modified UTF-8, which garbles a four-byte character); a byte of no sequence stands for itself */
static jstring utf8_string(JNIEnv *env, const char *s) {
    jchar u[strlen(s) + 1];
    jsize n = 0;
    for (const unsigned char *c = (const unsigned char *)s; *c;) {
        uint32_t v;
        int i = utf8_seq(c, &v);
        if (!i) v = *c, i = 1;
        if (v >= 0x10000) u[n++] = 0xD800 | (v - 0x10000) >> 10, v = 0xDC00 | (v & 0x3FF);
        u[n++] = v;
        c += i;
    }
    return (*env)->NewString(env, u, n);
}

/* n bytes of a name (a torrent's, a server's) as utf8_string reads them, in UTF-8: its files are written under the name the app opens */
static void name_as_read(char *out, size_t size, const unsigned char *s, long n) {
    char raw[512];
    snprintf(raw, sizeof raw, "%.*s", (int)n, s);
    size_t o = 0;
    uint32_t v;
    for (const unsigned char *c = (const unsigned char *)raw; *c && o + 4 < size;) {
        int i = utf8_seq(c, &v);
        if (i) memcpy(out + o, c, i), o += i, c += i;
        else out[o++] = 0xC0 | *c >> 6, out[o++] = 0x80 | (*c++ & 0x3F);
    }
    out[o] = 0;
}

static jstring new_string(JNIEnv *env, const char *s) {
    return (s && *s) ? utf8_string(env, s) : NULL;
}

static Task *find_task(int id) {
    for (int i = 0; i < MAX_TASKS; i++)
        if (g_tasks[i].used && g_tasks[i].id == id) return &g_tasks[i];
    return NULL;
}

static Task *new_task(void) {
    for (int i = 0; i < MAX_TASKS; i++)
        if (!g_tasks[i].used) {
            memset(&g_tasks[i], 0, sizeof(Task));
            g_tasks[i].used = 1;
            g_tasks[i].id = g_next_id++;
            g_tasks[i].start_time = time(NULL);
            return &g_tasks[i];
        }
    return NULL;
}

static void mkdirs(const char *path) {
    char tmp[2048];
    snprintf(tmp, sizeof tmp, "%s", path);
    for (char *p = tmp + 1; *p; p++)
        if (*p == '/') { *p = 0; mkdir(tmp, 0755); *p = '/'; }
    mkdir(tmp, 0755);
}

static void full_path(const Task *t, char *out, size_t n) {
    const char *sep = (t->dir[0] && t->dir[strlen(t->dir) - 1] == '/') ? "" : "/";
    snprintf(out, n, "%s%s%s", t->dir, sep, t->name);
}

/* another task writes to the task's file (or folder): it takes the first free "name(n).ext" (a folder "name(n)"), and the app hears of it */
static void take_free_name(Task *t) {
    char base[512], mine[2048], other[2048];
    snprintf(base, sizeof base, "%s", t->name);
    char *dot = strrchr(base, '.');
    int folder = t->kind == KIND_BT && t->nfiles > 0 && strchr(t->files[0].path, '/'); /* a folder keeps its whole name */
    int stem = dot && dot != base && !folder ? (int)(dot - base) : (int)strlen(base);
    for (int n = 1;; n++) {
        full_path(t, mine, sizeof mine);
        int taken = 0;
        for (int i = 0; i < MAX_TASKS && !taken; i++) {
            if (&g_tasks[i] == t || !g_tasks[i].used) continue;
            full_path(&g_tasks[i], other, sizeof other);
            taken = !strcmp(mine, other);
        }
        if (!taken) return;
        snprintf(t->name, sizeof t->name, "%.*s(%d)%s", stem, base, n, base + stem);
        for (int i = 0; t->kind == KIND_BT && i < t->nfiles; i++) { /* a one-file torrent's file, or a folder's files, follow */
            char *rest = strchr(t->files[i].path, '/'), tail[1024];
            if (!rest) snprintf(t->files[i].name, sizeof t->files[i].name, "%s", t->name);
            else { snprintf(tail, sizeof tail, "%s", rest); snprintf(t->files[i].path, sizeof t->files[i].path, "%s%s", t->name, tail); }
        }
        t->name_changed = 1;
    }
}

/* ------------------------------------------------------------------ SHA-1 */

typedef struct { uint32_t h[5]; uint64_t len; unsigned char buf[64]; size_t n; } Sha1;

#define ROL(v, b) (((v) << (b)) | ((v) >> (32 - (b))))
static void sha1_block(Sha1 *s, const unsigned char *p) {
    uint32_t w[80], a = s->h[0], b = s->h[1], c = s->h[2], d = s->h[3], e = s->h[4];
    for (int i = 0; i < 16; i++) w[i] = (uint32_t)p[4*i] << 24 | p[4*i+1] << 16 | p[4*i+2] << 8 | p[4*i+3];
    for (int i = 16; i < 80; i++) w[i] = ROL(w[i-3] ^ w[i-8] ^ w[i-14] ^ w[i-16], 1);
    for (int i = 0; i < 80; i++) {
        uint32_t f, k;
        if (i < 20) { f = (b & c) | (~b & d); k = 0x5A827999; }
        else if (i < 40) { f = b ^ c ^ d; k = 0x6ED9EBA1; }
        else if (i < 60) { f = (b & c) | (b & d) | (c & d); k = 0x8F1BBCDC; }
        else { f = b ^ c ^ d; k = 0xCA62C1D6; }
        uint32_t t = ROL(a, 5) + f + e + k + w[i];
        e = d; d = c; c = ROL(b, 30); b = a; a = t;
    }
    s->h[0] += a; s->h[1] += b; s->h[2] += c; s->h[3] += d; s->h[4] += e;
}
static void sha1_init(Sha1 *s) {
    s->h[0] = 0x67452301; s->h[1] = 0xEFCDAB89; s->h[2] = 0x98BADCFE; s->h[3] = 0x10325476; s->h[4] = 0xC3D2E1F0;
    s->len = 0; s->n = 0;
}
static void sha1_update(Sha1 *s, const unsigned char *p, size_t n) {
    s->len += n;
    while (n--) { s->buf[s->n++] = *p++; if (s->n == 64) { sha1_block(s, s->buf); s->n = 0; } }
}
static void sha1_hex(Sha1 *s, char *out) {
    uint64_t bits = s->len * 8;
    unsigned char pad = 0x80, zero = 0, lenb[8];
    sha1_update(s, &pad, 1);
    while (s->n != 56) sha1_update(s, &zero, 1);
    for (int i = 0; i < 8; i++) lenb[i] = (unsigned char)(bits >> (56 - 8 * i));
    sha1_update(s, lenb, 8);
    for (int i = 0; i < 5; i++) sprintf(out + 8 * i, "%08X", s->h[i]);
}

/* cid: SHA-1 of the whole file below 60 KB, else of 20 KB at its start, middle and end */
static int file_cid(const char *path, char *out) {
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    fseek(f, 0, SEEK_END);
    long long size = ftell(f);
    Sha1 s; sha1_init(&s);
    unsigned char buf[20480];
    if (size < 61440) {
        fseek(f, 0, SEEK_SET);
        size_t n;
        while ((n = fread(buf, 1, sizeof buf, f)) > 0) sha1_update(&s, buf, n);
    } else {
        long long offs[3] = {0, size / 3, size - 20480};
        for (int i = 0; i < 3; i++) {
            fseek(f, (long)offs[i], SEEK_SET);
            size_t n = fread(buf, 1, sizeof buf, f);
            sha1_update(&s, buf, n);
        }
    }
    fclose(f);
    sha1_hex(&s, out);
    return 0;
}

/* ------------------------------------------------------------------ bencode */

typedef struct { const unsigned char *p, *end; } Bc;

static int bc_skip(Bc *b);
static int bc_int(Bc *b, long long *v) {
    if (b->p >= b->end || *b->p != 'i') return -1;
    b->p++;
    char *e;
    *v = strtoll((const char *)b->p, &e, 10);
    if ((const unsigned char *)e >= b->end || *e != 'e') return -1;
    b->p = (const unsigned char *)e + 1;
    return 0;
}
static int bc_str(Bc *b, const unsigned char **s, long *n) {
    char *e;
    long len = strtol((const char *)b->p, &e, 10);
    if ((const unsigned char *)e >= b->end || *e != ':' || len < 0) return -1;
    *s = (const unsigned char *)e + 1;
    *n = len;
    b->p = *s + len;
    return b->p <= b->end ? 0 : -1;
}
static int bc_skip(Bc *b) {
    if (b->p >= b->end) return -1;
    unsigned char c = *b->p;
    if (c == 'i') { long long v; return bc_int(b, &v); }
    if (c >= '0' && c <= '9') { const unsigned char *s; long n; return bc_str(b, &s, &n); }
    if (c == 'l' || c == 'd') {
        b->p++;
        while (b->p < b->end && *b->p != 'e') if (bc_skip(b)) return -1;
        if (b->p >= b->end) return -1;
        b->p++;
        return 0;
    }
    return -1;
}
static int key_is(const unsigned char *k, long n, const char *want) {
    return (long)strlen(want) == n && memcmp(k, want, n) == 0;
}

typedef struct {
    char name[512];
    char hash[41];
    int nfiles;
    BtFile files[MAX_BT_FILES];
} Torrent;

static int parse_files_list(Bc *b, Torrent *t) {
    if (*b->p != 'l') return -1;
    b->p++;
    while (b->p < b->end && *b->p != 'e') {
        if (*b->p != 'd') return -1;
        b->p++;
        BtFile *f = t->nfiles < MAX_BT_FILES ? &t->files[t->nfiles] : NULL;
        if (f) memset(f, 0, sizeof *f);
        while (b->p < b->end && *b->p != 'e') {
            const unsigned char *k; long kn;
            if (bc_str(b, &k, &kn)) return -1;
            if (key_is(k, kn, "length")) { long long v; if (bc_int(b, &v)) return -1; if (f) f->size = v; }
            else if (key_is(k, kn, "path") || key_is(k, kn, "path.utf-8")) {
                if (*b->p != 'l') return -1;
                b->p++;
                char parts[1024] = "", last[512] = "";
                while (b->p < b->end && *b->p != 'e') {
                    const unsigned char *s; long n;
                    if (bc_str(b, &s, &n)) return -1;
                    if (last[0]) { strncat(parts, last, sizeof parts - strlen(parts) - 2); strcat(parts, "/"); }
                    name_as_read(last, sizeof last, s, n);
                }
                b->p++;
                if (f) { snprintf(f->name, sizeof f->name, "%s", last); snprintf(f->path, sizeof f->path, "%s/%s", t->name, parts); }
            } else if (bc_skip(b)) return -1;
        }
        b->p++;
        if (f) t->nfiles++;
    }
    b->p++;
    return 0;
}

/* parses a .torrent: name, files (with folders), info hash */
static int parse_torrent(const char *path, Torrent *t) {
    memset(t, 0, sizeof *t);
    FILE *fp = fopen(path, "rb");
    if (!fp) return -1;
    fseek(fp, 0, SEEK_END);
    long size = ftell(fp);
    fseek(fp, 0, SEEK_SET);
    if (size <= 0 || size > 16 * 1024 * 1024) { fclose(fp); return -1; }
    unsigned char *data = malloc(size);
    if (fread(data, 1, size, fp) != (size_t)size) { fclose(fp); free(data); return -1; }
    fclose(fp);
    Bc b = {data, data + size};
    int ok = -1;
    if (*b.p != 'd') goto done;
    b.p++;
    while (b.p < b.end && *b.p != 'e') {
        const unsigned char *k; long kn;
        if (bc_str(&b, &k, &kn)) goto done;
        if (!key_is(k, kn, "info")) { if (bc_skip(&b)) goto done; continue; }
        const unsigned char *info_start = b.p;
        if (*b.p != 'd') goto done;
        /* first pass for the name, which multi-file paths need */
        Bc nb = {b.p + 1, b.end};
        while (nb.p < nb.end && *nb.p != 'e') {
            const unsigned char *nk; long nkn;
            if (bc_str(&nb, &nk, &nkn)) goto done;
            if (key_is(nk, nkn, "name")) {
                const unsigned char *s; long n;
                if (bc_str(&nb, &s, &n)) goto done;
                name_as_read(t->name, sizeof t->name, s, n);
            } else if (bc_skip(&nb)) goto done;
        }
        b.p++;
        long long single = -1;
        while (b.p < b.end && *b.p != 'e') {
            const unsigned char *ik; long ikn;
            if (bc_str(&b, &ik, &ikn)) goto done;
            if (key_is(ik, ikn, "length")) { if (bc_int(&b, &single)) goto done; }
            else if (key_is(ik, ikn, "files")) { if (parse_files_list(&b, t)) goto done; }
            else if (bc_skip(&b)) goto done;
        }
        b.p++;
        Sha1 s; sha1_init(&s);
        sha1_update(&s, info_start, b.p - info_start);
        sha1_hex(&s, t->hash);
        if (t->nfiles == 0 && single >= 0) {
            t->nfiles = 1;
            t->files[0].size = single;
            snprintf(t->files[0].name, sizeof t->files[0].name, "%s", t->name);
            t->files[0].path[0] = 0;
        }
        ok = t->nfiles > 0 ? 0 : -1;
    }
done:
    free(data);
    return ok;
}

/* ------------------------------------------------------------------ saved table */

static void save_table(void) {
    if (!g_config_dir[0]) return;
    char path[1200];
    snprintf(path, sizeof path, "%s/engine_tasks.txt", g_config_dir);
    FILE *f = fopen(path, "w");
    if (!f) return;
    fprintf(f, "next %d\n", g_next_id);
    for (int i = 0; i < MAX_TASKS; i++) {
        Task *t = &g_tasks[i];
        if (!t->used) continue;
        int st = t->actual == ST_RUNNING || t->actual == ST_WAITING ? ST_PAUSED : t->actual;
        fprintf(f, "task %d %d %d %d %lld %lld %lld %lld %d %lld\n", t->id, t->kind, t->type, st, t->size, t->done,
                t->start_time, t->failed_code, t->nfiles, t->finish_time);
        fprintf(f, "%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n", t->url, t->name, t->dir, t->cid, t->gcid, t->cookie, t->ref, t->torrent);
        for (int j = 0; j < t->nfiles; j++)
            fprintf(f, "%lld %lld %d %s\n%s\n", t->files[j].size, t->files[j].done, t->files[j].selected,
                    t->files[j].name, t->files[j].path);
    }
    fclose(f);
}

static void read_line(FILE *f, char *out, size_t n) {
    if (!fgets(out, (int)n, f)) { out[0] = 0; return; }
    out[strcspn(out, "\n")] = 0;
}

static void load_table(void) {
    char path[1200];
    snprintf(path, sizeof path, "%s/engine_tasks.txt", g_config_dir);
    FILE *f = fopen(path, "r");
    if (!f) return;
    char line[256];
    if (fscanf(f, "next %d\n", &g_next_id) != 1) { fclose(f); return; }
    while (fgets(line, sizeof line, f)) {
        Task t;
        memset(&t, 0, sizeof t);
        if (sscanf(line, "task %d %d %d %d %lld %lld %lld %lld %d %lld", &t.id, &t.kind, &t.type, &t.actual, &t.size,
                   &t.done, &t.start_time, &t.failed_code, &t.nfiles, &t.finish_time) < 9) break;
        read_line(f, t.url, sizeof t.url); read_line(f, t.name, sizeof t.name); read_line(f, t.dir, sizeof t.dir);
        read_line(f, t.cid, sizeof t.cid); read_line(f, t.gcid, sizeof t.gcid); read_line(f, t.cookie, sizeof t.cookie);
        read_line(f, t.ref, sizeof t.ref); read_line(f, t.torrent, sizeof t.torrent);
        if (t.nfiles > MAX_BT_FILES) t.nfiles = MAX_BT_FILES;
        for (int j = 0; j < t.nfiles; j++) {
            char l[1200];
            read_line(f, l, sizeof l);
            int off = 0;
            sscanf(l, "%lld %lld %d %n", &t.files[j].size, &t.files[j].done, &t.files[j].selected, &off);
            snprintf(t.files[j].name, sizeof t.files[j].name, "%s", l + off);
            read_line(f, t.files[j].path, sizeof t.files[j].path);
        }
        t.used = 1;
        t.state = t.actual;
        for (int i = 0; i < MAX_TASKS; i++)
            if (!g_tasks[i].used) { g_tasks[i] = t; break; }
    }
    fclose(f);
}

/* ------------------------------------------------------------------ downloading */

static int resolve_host(const char *host, char *ip, size_t n) {
    struct in_addr a;
    if (inet_aton(host, &a)) { snprintf(ip, n, "%s", host); return 0; }
    if (g_hosts_file[0]) {
        FILE *f = fopen(g_hosts_file, "r");
        if (f) {
            char line[512];
            while (fgets(line, sizeof line, f)) {
                char *hash = strchr(line, '#');
                if (hash) *hash = 0;
                char addr[128], *tok, *save;
                tok = strtok_r(line, " \t\r\n", &save);
                if (!tok) continue;
                snprintf(addr, sizeof addr, "%s", tok);
                while ((tok = strtok_r(NULL, " \t\r\n", &save)))
                    if (!strcasecmp(tok, host)) { fclose(f); snprintf(ip, n, "%s", addr); return 0; }
            }
            fclose(f);
            return -1; /* like the JVM: a name missing from the hosts file does not resolve */
        }
    }
    struct addrinfo hints = {0}, *res;
    hints.ai_family = AF_INET;
    if (getaddrinfo(host, NULL, &hints, &res)) return -1;
    inet_ntop(AF_INET, &((struct sockaddr_in *)res->ai_addr)->sin_addr, ip, (socklen_t)n);
    freeaddrinfo(res);
    return 0;
}

static int running_count(void);

/* the running tasks that share the speed limit (at least the one asking) */
static int limit_sharers(void) {
    int n = running_count();
    return n > 1 ? n : 1;
}

/* waits so that the bytes since the run started stay under the task's share of the global limit */
static void throttle(Task *t) {
    if (g_speed_limit <= 0) return;
    double rate = g_speed_limit * 1024.0 / limit_sharers();
    double allowed = (now_sec() - t->run_start) * rate;
    long long got = t->done - t->run_start_bytes;
    if (got > allowed) usleep((useconds_t)((got - allowed) / rate * 1e6));
}

static void finish(Task *t, int state, long long code) {
    lock();
    if (t->actual == ST_RUNNING) { t->actual = state; t->failed_code = code; t->speed = 0; t->finish_time = time(NULL); }
    save_table();
    unlock();
}

/* %XX escapes decoded in place */
static void unescape(char *s) {
    for (char *c = s, *o = s;; c++, o++) {
        if (c[0] == '%' && isxdigit((unsigned char)c[1]) && isxdigit((unsigned char)c[2])) {
            char h[3] = { c[1], c[2], 0 };
            *o = (char)strtol(h, NULL, 16);
            c += 2;
        } else if (!(*o = *c)) break;
    }
}

/* whether s is whole UTF-8 sequences */
static int utf8_name(const char *s) {
    uint32_t v;
    for (const unsigned char *c = (const unsigned char *)s; *c;) {
        int i = utf8_seq(c, &v);
        if (!i) return 0;
        c += i;
    }
    return 1;
}

/* a name %-escaped, as a browser copies an address: unescaped in place, unless that is no plain
   UTF-8 file name (bytes not UTF-8, a /, \ or NUL in it): then it keeps its escapes */
static void unescape_name(char *s) {
    char raw[512];
    snprintf(raw, sizeof raw, "%s", s);
    unescape(s);
    if (strstr(raw, "%00") || strpbrk(s, "/\\") || !utf8_name(s)) strcpy(s, raw);
}

static void url_file_name(const char *url, char *out, size_t n) {
    const char *q = strchr(url, '?');
    size_t len = q ? (size_t)(q - url) : strlen(url);
    const char *s = url;
    for (size_t i = 0; i < len; i++) if (url[i] == '/') s = url + i + 1;
    size_t m = (url + len) - s;
    if (m == 0) snprintf(out, n, "index.html");
    else snprintf(out, n, "%.*s", (int)m, s);
    unescape_name(out); /* the last part */
}

static void *http_thread(void *arg) {
    Task *t = arg;
    char url[4096];
    snprintf(url, sizeof url, "%s", t->url);
    for (int hop = 0; hop < 5 && !t->stop; hop++) {
        char host[256], ip[64], path[4096];
        int port = 80;
        const char *p = url + 7;
        const char *slash = strchr(p, '/');
        size_t hl = slash ? (size_t)(slash - p) : strlen(p);
        snprintf(host, sizeof host, "%.*s", (int)hl, p);
        /* the request line is ASCII: a typed link's unescaped bytes (a Chinese name) go %-escaped */
        size_t pn = 0;
        for (const char *c = slash ? slash : "/"; *c && pn < sizeof path - 4; c++)
            pn += sprintf(path + pn, (unsigned char)*c < 0x80 ? "%c" : "%%%02X", (unsigned char)*c);
        char *colon = strchr(host, ':');
        if (colon) { port = atoi(colon + 1); *colon = 0; }
        if (resolve_host(host, ip, sizeof ip)) { finish(t, ST_FAILED, ERR_NO_RESOURCE); return NULL; }
        int fd = socket(AF_INET, SOCK_STREAM, 0);
        struct sockaddr_in sa = {0};
        sa.sin_family = AF_INET;
        sa.sin_port = htons(port);
        inet_aton(ip, &sa.sin_addr);
        if (connect(fd, (struct sockaddr *)&sa, sizeof sa)) { close(fd); finish(t, ST_FAILED, ERR_NO_RESOURCE); return NULL; }
        char req[8192];
        int rn = snprintf(req, sizeof req, "GET %s HTTP/1.0\r\nHost: %s\r\nUser-Agent: engine-stand-in\r\n%s%s%s%s%s%s",
                          path, host, t->ref[0] ? "Referer: " : "", t->ref, t->ref[0] ? "\r\n" : "",
                          t->cookie[0] ? "Cookie: " : "", t->cookie, t->cookie[0] ? "\r\n" : "");
        if (t->done > 0) rn += snprintf(req + rn, sizeof req - rn, "Range: bytes=%lld-\r\n", t->done);
        snprintf(req + rn, sizeof req - rn, "\r\n");
        send(fd, req, strlen(req), 0);
        /* headers */
        char head[16384];
        size_t hn = 0;
        char *body = NULL;
        while (hn < sizeof head - 1) {
            ssize_t r = recv(fd, head + hn, sizeof head - 1 - hn, 0);
            if (r <= 0) break;
            hn += r;
            head[hn] = 0;
            if ((body = strstr(head, "\r\n\r\n"))) break;
        }
        if (!body) { close(fd); finish(t, ST_FAILED, ERR_HTTP); return NULL; }
        *body = 0;
        body += 4;
        size_t first = hn - (body - head);
        int status = 0;
        sscanf(head, "HTTP/%*s %d", &status);
        char *loc = strcasestr(head, "\r\nLocation:");
        if ((status == 301 || status == 302 || status == 303 || status == 307) && loc) {
            loc += 11;
            while (*loc == ' ') loc++;
            snprintf(url, sizeof url, "%.*s", (int)strcspn(loc, "\r\n"), loc);
            close(fd);
            if (strncmp(url, "http://", 7)) { finish(t, ST_FAILED, ERR_HTTP); return NULL; }
            continue;
        }
        if (status != 200 && status != 206) { close(fd); finish(t, ST_FAILED, ERR_HTTP); return NULL; }
        if (status == 200) t->done = 0;
        char *cl = strcasestr(head, "\r\nContent-Length:");
        lock();
        if (cl) t->size = t->done + atoll(cl + 17);
        /* the name from Content-Disposition, or from the older name parameter of Content-Type */
        char *cd = strcasestr(head, "filename=");
        if (cd) cd += 9;
        else if ((cd = strcasestr(head, "; name="))) cd += 7;
        if (cd && t->done == 0 && !t->named) {
            if (*cd == '"') cd++;
            char fname[512];
            name_as_read(fname, sizeof fname, (const unsigned char *)cd, strcspn(cd, "\";\r\n"));
            if (fname[0] && strcmp(fname, t->name) && !strchr(fname, '/')) {
                snprintf(t->name, sizeof t->name, "%s", fname);
                t->name_changed = 1;
                take_free_name(t);
            }
        }
        char file[2048];
        mkdirs(t->dir);
        full_path(t, file, sizeof file);
        unlock();
        FILE *out = fopen(file, t->done > 0 ? "ab" : "wb");
        if (!out) { close(fd); finish(t, ST_FAILED, ERR_FILE); return NULL; }
        if (first) { fwrite(body, 1, first, out); lock(); t->done += first; unlock(); }
        char buf[16384];
        while (!t->stop) {
            throttle(t);
            ssize_t r = recv(fd, buf, sizeof buf, 0);
            if (r <= 0) break;
            fwrite(buf, 1, r, out);
            lock(); t->done += r; unlock();
        }
        fclose(out);
        close(fd);
        if (t->stop) return NULL;
        lock();
        if (!cl) t->size = t->done;
        int complete = t->done >= t->size;
        unlock();
        finish(t, complete ? ST_SUCCESS : ST_FAILED, complete ? 0 : ERR_HTTP);
        return NULL;
    }
    if (!t->stop) finish(t, ST_FAILED, ERR_HTTP);
    return NULL;
}

/* sources with nothing to fetch: zeros at SIM_RATE into the task's file(s) */
static void *sim_thread(void *arg) {
    Task *t = arg;
    char file[2048];
    static const char zeros[65536];
    while (!t->stop) {
        lock();
        FILE *out = NULL;
        long long left = 0, off = 0;
        if (t->kind == KIND_BT) {
            for (int i = 0; i < t->nfiles; i++) {
                BtFile *f = &t->files[i];
                snprintf(file, sizeof file, "%s%s%s", t->dir, f->path, f->name);
                if (!f->selected || (f->done >= f->size && !access(file, F_OK))) continue; /* done while it is on the card */
                char folder[2048];
                snprintf(folder, sizeof folder, "%s%s", t->dir, f->path);
                mkdirs(folder);
                out = fopen(file, f->done ? "r+b" : "wb");
                if (!out && f->done) { t->done -= f->done; t->run_start_bytes -= f->done; f->done = 0; out = fopen(file, "wb"); } /* gone from the card: anew from its start */
                left = f->size - f->done;
                off = f->done;
                break;
            }
        } else if (t->done < t->size) {
            mkdirs(t->dir);
            full_path(t, file, sizeof file);
            out = fopen(file, t->done ? "r+b" : "wb");
            left = t->size - t->done;
            off = t->done;
        }
        unlock();
        if (!out && left) { finish(t, ST_FAILED, ERR_FILE); return NULL; } /* its file can't be opened */
        if (!out) { finish(t, t->size > 0 || t->kind == KIND_BT ? ST_SUCCESS : ST_FAILED, 0); return NULL; }
        fseek(out, (long)off, SEEK_SET);
        long long chunk = SIM_RATE / 10;
        long long share = g_speed_limit * 1024LL / 10 / limit_sharers();
        if (g_speed_limit > 0 && chunk > share) chunk = share;
        if (chunk > left) chunk = left;
        for (long long w = 0; w < chunk; w += sizeof zeros)
            fwrite(zeros, 1, (size_t)(chunk - w < (long long)sizeof zeros ? chunk - w : (long long)sizeof zeros), out);
        fclose(out);
        lock();
        t->done += chunk;
        if (t->kind == KIND_BT)
            for (int i = 0; i < t->nfiles; i++)
                if (t->files[i].selected && t->files[i].done < t->files[i].size) { t->files[i].done += chunk; break; }
        unlock();
        if (t->done < t->size) usleep(100000); /* the last bytes finish the task at once, as an http task's do */
    }
    return NULL;
}

static void start_thread(Task *t) {
    if (t->thread_running) { t->stop = 1; pthread_join(t->thread, NULL); t->thread_running = 0; }
    t->stop = 0;
    t->run_start = now_sec();
    t->run_start_bytes = t->done;
    if (t->kind == KIND_ID && t->size == 0) return; /* no resource anywhere: runs without speed */
    pthread_create(&t->thread, NULL, t->kind == KIND_HTTP ? http_thread : sim_thread, t);
    t->thread_running = 1;
}

static void stop_thread(Task *t) {
    if (!t->thread_running) return;
    t->stop = 1;
    unlock();
    pthread_join(t->thread, NULL);
    lock();
    t->thread_running = 0;
}

static int running_count(void) {
    int n = 0;
    for (int i = 0; i < MAX_TASKS; i++)
        if (g_tasks[i].used && g_tasks[i].actual == ST_RUNNING) n++;
    return n;
}

/* starts waiting tasks while there is room */
static void promote_waiting(void) {
    for (int i = 0; i < MAX_TASKS && running_count() < g_max_running; i++) {
        Task *t = &g_tasks[i];
        if (t->used && t->actual == ST_WAITING) { t->actual = ST_RUNNING; start_thread(t); }
    }
}

/* tells Java of every state or name change it has not heard of yet */
static void deliver_events(JNIEnv *env) {
    if (!g_engine) return;
    for (int i = 0; i < MAX_TASKS; i++) {
        lock();
        Task *t = &g_tasks[i];
        int id = t->id, used = t->used, state = t->actual, changed = used && t->state != t->actual;
        int renamed = used && t->name_changed;
        long long code = t->failed_code;
        char name[512];
        snprintf(name, sizeof name, "%s", t->name);
        if (changed) {
            t->state = t->actual;
            if (state != ST_RUNNING && t->thread_running) stop_thread(t);
        }
        t->name_changed = 0;
        unlock();
        if (renamed) (*env)->CallIntMethod(env, g_engine, m_nameChanged, id, utf8_string(env, name));
        if (changed) {
            (*env)->CallIntMethod(env, g_engine, m_stateChanged, id, state, (jlong)code);
            lock(); promote_waiting(); unlock();
            i = -1; /* a task it started may lie in a slot already passed: all slots again */
        }
    }
}

/* ------------------------------------------------------------------ JNI */

#define FN(name) Java_com_cyvolio_cloud_service_DownloadEngine_##name

JNIEXPORT void JNICALL FN(initIDs)(JNIEnv *env, jclass cls) {
    pthread_mutexattr_t a;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&g_lock, &a);
    f_engine_taskId = (*env)->GetFieldID(env, cls, "mTaskId", "I");
    f_engine_fileName = (*env)->GetFieldID(env, cls, "mFileName", "Ljava/lang/String;");
    f_engine_taskInfo = (*env)->GetFieldID(env, cls, "mTaskInfo", "Lcom/cyvolio/cloud/model/TaskInfo;");
    f_engine_btFile = (*env)->GetFieldID(env, cls, "mBtTaskItemFileInfo", "Lcom/cyvolio/cloud/task/bt/BtTaskItemFileInfo;");
    f_engine_stat = (*env)->GetFieldID(env, cls, "mTaskDownStatInfo", "Lcom/cyvolio/cloud/service/TaskDownStatInfo;");
    m_addTaskItem = (*env)->GetMethodID(env, cls, "addTaskItem",
        "(IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;JJLjava/lang/String;Ljava/lang/String;ZZIJJJ)I");
    m_stateChanged = (*env)->GetMethodID(env, cls, "onTaskStateChangedNotify", "(IIJ)I");
    m_nameChanged = (*env)->GetMethodID(env, cls, "onTaskFileNameChangedNotify", "(ILjava/lang/String;)I");
    m_networkChanged = (*env)->GetMethodID(env, cls, "onNetworkChangedNotify", "(II)I");
    m_sendMessage = (*env)->GetMethodID(env, cls, "sendMessage", "(III)V");
    jclass d = (*env)->FindClass(env, "com/cyvolio/cloud/service/TaskDownloadingInfo");
    c_downloading = (*env)->NewGlobalRef(env, d);
    jclass s = (*env)->FindClass(env, "com/cyvolio/cloud/service/TorrentSeedInfo");
    c_seed = (*env)->NewGlobalRef(env, s);
}

JNIEXPORT jint JNICALL FN(init)(JNIEnv *env, jobject thiz, jobject ctx, jobject engine, jstring configDir,
                                 jstring peerId, jint product, jint version) {
    lock();
    if (g_engine) (*env)->DeleteGlobalRef(env, g_engine);
    g_engine = (*env)->NewGlobalRef(env, engine);
    copy_jstring(env, configDir, g_config_dir, sizeof g_config_dir);
    g_max_running = 5; /* a started engine has its own defaults: no limit, five tasks at once */
    g_speed_limit = -1;
    mkdirs(g_config_dir);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring hosts = (*env)->CallStaticObjectMethod(env, sys, gp, (*env)->NewStringUTF(env, "jdk.net.hosts.file"));
    copy_jstring(env, hosts, g_hosts_file, sizeof g_hosts_file);
    int loaded = 0;
    for (int i = 0; i < MAX_TASKS; i++) loaded |= g_tasks[i].used;
    if (!loaded) load_table();
    unlock();
    /* the stand-in's network is ready at once */
    (*env)->CallIntMethod(env, engine, m_networkChanged, 0, 1);
    return 0;
}

JNIEXPORT jint JNICALL FN(uninit)(JNIEnv *env, jobject thiz) {
    lock();
    for (int i = 0; i < MAX_TASKS; i++)
        if (g_tasks[i].used && g_tasks[i].thread_running) stop_thread(&g_tasks[i]);
    save_table();
    unlock();
    return 0;
}

JNIEXPORT jint JNICALL FN(setdownloadpath)(JNIEnv *env, jobject thiz, jstring path) {
    lock(); copy_jstring(env, path, g_download_dir, sizeof g_download_dir); unlock();
    mkdirs(g_download_dir);
    return 0;
}

JNIEXPORT jint JNICALL FN(setBackupParam)(JNIEnv *env, jobject thiz, jint v, jboolean b, jstring s) { return 0; }
JNIEXPORT jint JNICALL FN(etmSetNetType)(JNIEnv *env, jobject thiz, jint t) { return 0; }
JNIEXPORT jint JNICALL FN(setHighSpeedChannelBusinessFlag)(JNIEnv *env, jobject thiz, jint a, jint b) { return 0; }
JNIEXPORT jint JNICALL FN(native_1setHighSpeedChannelUserInfo)(JNIEnv *env, jobject thiz, jlong u, jstring s) { return 0; }
JNIEXPORT jint JNICALL FN(setOriginalMode)(JNIEnv *env, jobject thiz, jint id, jint mode) { return 0; }
/* no high speed channel in the stand-in */
JNIEXPORT jint JNICALL FN(isHighSpeedChannelUsable)(JNIEnv *env, jobject thiz, jint id, jint x) { return 0; }
JNIEXPORT jint JNICALL FN(openHighSpeedChannel)(JNIEnv *env, jobject thiz, jint id, jint x, jboolean paid) { return -1; }
/* no offline servers either */
JNIEXPORT jint JNICALL FN(addLixianServerResourceForNormaltask)(JNIEnv *env, jobject thiz, jint id, jlong lx,
        jstring url, jstring ref, jstring cookie) { return find_task(id) ? -1 : ERR_INVALID_ID; }
JNIEXPORT jint JNICALL FN(addLixianServerResourceForBttask)(JNIEnv *env, jobject thiz, jint id, jlong lx,
        jintArray idx, jlongArray ids, jobjectArray urls, jobjectArray refs, jobjectArray cookies) {
    return find_task(id) ? -1 : ERR_INVALID_ID;
}

JNIEXPORT jint JNICALL FN(setDownSpeed)(JNIEnv *env, jobject thiz, jint kb) { g_speed_limit = kb; return 0; }

JNIEXPORT jint JNICALL FN(setTaskNum)(JNIEnv *env, jobject thiz, jint n) {
    if (n <= 0) return -1;
    lock(); g_max_running = n; promote_waiting(); unlock();
    return 0;
}

JNIEXPORT jstring JNICALL FN(getetversion)(JNIEnv *env, jobject thiz) { return (*env)->NewStringUTF(env, "stand-in-1.0"); }
JNIEXPORT jstring JNICALL FN(getetmversion)(JNIEnv *env, jobject thiz) { return (*env)->NewStringUTF(env, "stand-in-1.0"); }

JNIEXPORT void JNICALL FN(sendMessageHandler)(JNIEnv *env, jclass cls, jint cb, jint data) {
}

/* a new task: runs at once when there is room, else waits; manual tasks start paused */
static int add_task(JNIEnv *env, jobject thiz, Task *t, jboolean manual) {
    for (int i = 0; i < MAX_TASKS; i++) {
        Task *o = &g_tasks[i];
        if (o == t || !o->used) continue;
        int same = (t->url[0] && !strcmp(o->url, t->url)) || (t->cid[0] && !strcmp(o->cid, t->cid))
                   || (t->gcid[0] && !strcmp(o->gcid, t->gcid)) || (t->torrent[0] && !strcmp(o->torrent, t->torrent));
        if (same) {
            t->used = 0;
            g_next_id--;
            (*env)->SetIntField(env, thiz, f_engine_taskId, o->id);
            return ERR_TASK_EXIST;
        }
    }
    take_free_name(t);
    t->actual = manual ? ST_PAUSED : (running_count() < g_max_running ? ST_RUNNING : ST_WAITING);
    t->state = t->actual;
    if (t->actual == ST_RUNNING) start_thread(t);
    (*env)->SetIntField(env, thiz, f_engine_taskId, t->id);
    (*env)->SetObjectField(env, thiz, f_engine_fileName, utf8_string(env, t->name));
    save_table();
    return 0;
}

JNIEXPORT jint JNICALL FN(createtaskbyurl)(JNIEnv *env, jobject thiz, jstring url, jstring path, jstring name,
        jstring ref, jstring cookie, jboolean b1, jboolean noName, jint type, jboolean manual) {
    lock();
    Task *t = new_task();
    if (!t) { unlock(); return -1; }
    copy_jstring(env, url, t->url, sizeof t->url);
    copy_jstring(env, path, t->dir, sizeof t->dir);
    copy_jstring(env, name, t->name, sizeof t->name);
    copy_jstring(env, ref, t->ref, sizeof t->ref);
    copy_jstring(env, cookie, t->cookie, sizeof t->cookie);
    t->named = !noName && t->name[0];
    if (!t->name[0]) url_file_name(t->url, t->name, sizeof t->name);
    t->type = type;
    if (!strncmp(t->url, "http://", 7)) t->kind = KIND_HTTP;
    else if (!strncmp(t->url, "ed2k://", 7)) {
        /* ed2k://|file|name|size|hash|/, the name %-escaped as a link's last part */
        char *p = strstr(t->url, "|file|");
        if (p) {
            char n[512]; long long sz = 0;
            if (sscanf(p + 6, "%511[^|]|%lld|", n, &sz) == 2) {
                unescape_name(n);
                if (noName || !t->name[0]) snprintf(t->name, sizeof t->name, "%s", n);
                t->size = sz;
            }
        }
        t->kind = KIND_SIM;
    } else { t->kind = KIND_ID; } /* https, ftp ...: no way to fetch here */
    int r = add_task(env, thiz, t, manual);
    unlock();
    return r;
}

static jint create_by_id(JNIEnv *env, jobject thiz, jstring id, int is_gcid, jstring path, jstring name,
                         jstring cookie, jstring url, jboolean manual) {
    lock();
    Task *t = new_task();
    if (!t) { unlock(); return -1; }
    copy_jstring(env, id, is_gcid ? t->gcid : t->cid, 64);
    copy_jstring(env, path, t->dir, sizeof t->dir);
    copy_jstring(env, name, t->name, sizeof t->name);
    copy_jstring(env, cookie, t->cookie, sizeof t->cookie);
    copy_jstring(env, url, t->url, sizeof t->url);
    if (!t->name[0]) snprintf(t->name, sizeof t->name, "%s", is_gcid ? t->gcid : t->cid);
    t->kind = !strncmp(t->url, "http://", 7) ? KIND_HTTP : KIND_ID;
    int r = add_task(env, thiz, t, manual);
    unlock();
    return r;
}

JNIEXPORT jint JNICALL FN(createtaskbycid)(JNIEnv *env, jobject thiz, jstring cid, jstring path, jstring name,
        jstring cookie, jstring url, jboolean b, jboolean manual) {
    return create_by_id(env, thiz, cid, 0, path, name, cookie, url, manual);
}

JNIEXPORT jint JNICALL FN(createtaskbygcid)(JNIEnv *env, jobject thiz, jstring gcid, jstring path, jstring name,
        jstring cookie, jstring url, jboolean b, jboolean manual) {
    return create_by_id(env, thiz, gcid, 1, path, name, cookie, url, manual);
}

JNIEXPORT jint JNICALL FN(createBtTask)(JNIEnv *env, jobject thiz, jstring torrent, jstring path, jstring name,
        jstring cookie, jintArray selected, jboolean b, jboolean manual) {
    char tp[1024];
    copy_jstring(env, torrent, tp, sizeof tp);
    Torrent *tor = malloc(sizeof(Torrent));
    if (parse_torrent(tp, tor)) { free(tor); return ERR_FILE; }
    lock();
    Task *t = new_task();
    if (!t) { unlock(); free(tor); return -1; }
    snprintf(t->torrent, sizeof t->torrent, "%s", tp);
    copy_jstring(env, path, t->dir, sizeof t->dir);
    copy_jstring(env, name, t->name, sizeof t->name);
    if (!t->name[0]) snprintf(t->name, sizeof t->name, "%s", tor->name);
    snprintf(t->cid, sizeof t->cid, "%s", tor->hash);
    t->kind = KIND_BT;
    t->type = 1;
    t->nfiles = tor->nfiles;
    memcpy(t->files, tor->files, sizeof(BtFile) * tor->nfiles);
    /* a one-file torrent's task takes its file's own name, and the app hears of it */
    if (t->nfiles == 1 && !t->files[0].path[0] && strcmp(t->name, t->files[0].name)) {
        snprintf(t->name, sizeof t->name, "%s", t->files[0].name);
        t->name_changed = 1;
    }
    free(tor);
    jsize n = selected ? (*env)->GetArrayLength(env, selected) : 0;
    jint *sel = n ? (*env)->GetIntArrayElements(env, selected, NULL) : NULL;
    for (int i = 0; i < t->nfiles; i++) t->files[i].selected = n == 0;
    for (int i = 0; i < n; i++) if (sel[i] >= 0 && sel[i] < t->nfiles) t->files[sel[i]].selected = 1;
    if (sel) (*env)->ReleaseIntArrayElements(env, selected, sel, JNI_ABORT);
    for (int i = 0; i < t->nfiles; i++) if (t->files[i].selected) t->size += t->files[i].size;
    int r = add_task(env, thiz, t, manual);
    if (r == 0) { /* the task's own folder (a one-file torrent's file) is there from its making, waiting or not, as the app checks it */
        char own[2048];
        full_path(t, own, sizeof own);
        if (t->files[0].path[0]) mkdirs(own);
        else { mkdirs(t->dir); FILE *f = fopen(own, "ab"); if (f) fclose(f); }
    }
    unlock();
    return r;
}

JNIEXPORT jint JNICALL FN(setBtDownLoadFile)(JNIEnv *env, jobject thiz, jint id, jintArray selected) {
    lock();
    Task *t = find_task(id);
    if (!t || t->kind != KIND_BT) { unlock(); return ERR_INVALID_ID; }
    jsize n = (*env)->GetArrayLength(env, selected);
    jint *sel = (*env)->GetIntArrayElements(env, selected, NULL);
    for (int i = 0; i < t->nfiles; i++) t->files[i].selected = 0;
    for (int i = 0; i < n; i++) if (sel[i] >= 0 && sel[i] < t->nfiles) t->files[sel[i]].selected = 1;
    (*env)->ReleaseIntArrayElements(env, selected, sel, JNI_ABORT);
    char file[2048];
    for (int i = 0; i < t->nfiles; i++) { /* a file gone from the card drops its progress: chosen, it is fetched anew */
        snprintf(file, sizeof file, "%s%s%s", t->dir, t->files[i].path, t->files[i].name);
        if (access(file, F_OK)) t->files[i].done = 0;
    }
    t->size = 0;
    t->done = 0;
    for (int i = 0; i < t->nfiles; i++)
        if (t->files[i].selected) { t->size += t->files[i].size; t->done += t->files[i].done; }
        else t->files[i].done = 0; /* a file left out drops its progress: chosen again, it is fetched anew */
    if (t->actual == ST_SUCCESS && t->done < t->size) t->actual = ST_PAUSED;
    save_table();
    unlock();
    return 0;
}

JNIEXPORT jint JNICALL FN(pausetask)(JNIEnv *env, jobject thiz, jint id) {
    lock();
    Task *t = find_task(id);
    if (!t) { unlock(); return ERR_INVALID_ID; }
    if (t->actual != ST_RUNNING && t->actual != ST_WAITING) { unlock(); return -1; }
    stop_thread(t);
    t->actual = ST_PAUSED;
    t->speed = 0;
    save_table();
    unlock();
    deliver_events(env);
    return 0;
}

JNIEXPORT jint JNICALL FN(resumetask)(JNIEnv *env, jobject thiz, jint id) {
    lock();
    Task *t = find_task(id);
    if (!t) { unlock(); return ERR_INVALID_ID; }
    if (t->actual != ST_PAUSED && t->actual != ST_FAILED) { unlock(); return -1; }
    char file[2048];
    full_path(t, file, sizeof file);
    struct stat st;
    if (t->kind != KIND_BT && t->done > 0 && stat(file, &st)) t->done = 0; /* the file is gone: again from 0 */
    t->failed_code = 0;
    t->actual = running_count() < g_max_running ? ST_RUNNING : ST_WAITING;
    if (t->actual == ST_RUNNING) start_thread(t);
    save_table();
    unlock();
    deliver_events(env);
    return 0;
}

JNIEXPORT jint JNICALL FN(destroytask)(JNIEnv *env, jobject thiz, jint id, jboolean deleteFiles) {
    lock();
    Task *t = find_task(id);
    if (!t) { unlock(); return ERR_INVALID_ID; }
    stop_thread(t);
    if (deleteFiles) {
        char file[2048];
        if (t->kind == KIND_BT) {
            for (int i = 0; i < t->nfiles; i++) {
                snprintf(file, sizeof file, "%s%s%s", t->dir, t->files[i].path, t->files[i].name);
                unlink(file);
            }
        } else {
            full_path(t, file, sizeof file);
            unlink(file);
        }
    }
    t->used = 0;
    promote_waiting();
    save_table();
    unlock();
    deliver_events(env);
    return 0;
}

JNIEXPORT jint JNICALL FN(getAllTasks)(JNIEnv *env, jobject thiz) {
    int n = 0;
    for (int i = 0; i < MAX_TASKS; i++) {
        lock();
        Task t = g_tasks[i];
        unlock();
        if (!t.used) continue;
        (*env)->CallIntMethod(env, thiz, m_addTaskItem, t.id, t.state, new_string(env, t.name),
                              utf8_string(env, t.dir), new_string(env, t.url), (jlong)t.done, (jlong)t.size,
                              new_string(env, t.cid), new_string(env, t.cookie), JNI_FALSE, JNI_FALSE, t.type,
                              (jlong)0, (jlong)t.failed_code, (jlong)t.start_time);
        n++;
    }
    return n;
}

JNIEXPORT jint JNICALL FN(gettaskstate)(JNIEnv *env, jobject thiz, jint id) {
    lock();
    Task *t = find_task(id);
    int s = t ? t->state : ST_DELETED;
    unlock();
    return s;
}

static jint fill_task_info(JNIEnv *env, jobject thiz, jint id) {
    lock();
    Task *tp = find_task(id);
    if (!tp) { unlock(); return ERR_INVALID_ID; }
    Task t = *tp;
    unlock();
    jobject info = (*env)->GetObjectField(env, thiz, f_engine_taskInfo);
    jclass c = (*env)->GetObjectClass(env, info);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, "mTaskId", "I"), t.id);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, "mTaskState", "I"), t.state);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, "mTaskType", "I"), t.type);
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "mFileName", "Ljava/lang/String;"), new_string(env, t.name));
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "mFilePath", "Ljava/lang/String;"), new_string(env, t.dir));
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "mUrl", "Ljava/lang/String;"), new_string(env, t.url));
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "cid", "Ljava/lang/String;"), new_string(env, t.cid));
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "gcid", "Ljava/lang/String;"), new_string(env, t.gcid));
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, c, "mFileSize", "J"), t.size);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, c, "mDownloadedSize", "J"), t.done);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, c, "mStartTime", "J"), t.start_time);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, c, "mTaskFailedCode", "J"), t.failed_code);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, "taskFinishTime", "I"), (jint)t.finish_time);
    return 0;
}

JNIEXPORT jint JNICALL FN(gettaskinfo)(JNIEnv *env, jobject thiz, jint id) { return fill_task_info(env, thiz, id); }
JNIEXPORT jint JNICALL FN(gettaskrunningstatus)(JNIEnv *env, jobject thiz, jint id) { return fill_task_info(env, thiz, id); }

JNIEXPORT jint JNICALL FN(gettaskstatinfo)(JNIEnv *env, jobject thiz, jint id, jint x) {
    lock();
    Task *tp = find_task(id);
    if (!tp) { unlock(); return ERR_INVALID_ID; }
    Task t = *tp;
    unlock();
    jobject st = (*env)->GetObjectField(env, thiz, f_engine_stat);
    jclass c = (*env)->GetObjectClass(env, st);
    (*env)->SetLongField(env, st, (*env)->GetFieldID(env, c, "createTime", "J"), t.start_time);
    (*env)->SetLongField(env, st, (*env)->GetFieldID(env, c, "totalDownloadSize", "J"), t.done);
    (*env)->SetLongField(env, st, (*env)->GetFieldID(env, c, t.kind == KIND_HTTP ? "orisrvDownloadSize" : "p2pDownloadSize", "J"), t.done);
    (*env)->SetIntField(env, st, (*env)->GetFieldID(env, c, "percent", "I"), t.size > 0 ? (int)(t.done * 100 / t.size) : 0);
    return 0;
}

JNIEXPORT jobject JNICALL FN(getAllTaskDownloadingInfo)(JNIEnv *env, jobject thiz, jint id) {
    deliver_events(env);
    lock();
    Task *tp = find_task(id);
    if (!tp) { unlock(); return NULL; }
    double now = now_sec(), el = now - tp->run_start;
    if (tp->actual == ST_RUNNING && el > 0) tp->speed = (int)((tp->done - tp->run_start_bytes) / el);
    Task t = *tp;
    unlock();
    jobject o = (*env)->AllocObject(env, c_downloading);
    jclass c = c_downloading;
    int connected = t.actual == ST_RUNNING && (t.thread_running) ? 1 : 0;
    (*env)->SetLongField(env, o, (*env)->GetFieldID(env, c, "mDownloadedDlBytes", "J"), t.done);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "mDownloadSpeed", "I"), t.speed);
    (*env)->SetLongField(env, o, (*env)->GetFieldID(env, c, "mOriginResDlBytes", "J"), t.kind == KIND_HTTP ? t.done - t.run_start_bytes : 0);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "mOriginResSpeed", "I"), t.kind == KIND_HTTP ? t.speed : 0);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "mConnectedResourceCount", "I"), connected);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "mAllResourceCount", "I"), connected);
    return o;
}

JNIEXPORT jint JNICALL FN(istaskfilesexist)(JNIEnv *env, jobject thiz, jint id) {
    lock();
    Task *t = find_task(id);
    char file[2048] = "";
    if (t) full_path(t, file, sizeof file);
    unlock();
    struct stat st;
    return (t && stat(file, &st) == 0) ? 0 : 1;
}

JNIEXPORT jstring JNICALL FN(getdownloadurl)(JNIEnv *env, jobject thiz, jint id) {
    lock(); Task *t = find_task(id); jstring s = t ? new_string(env, t->url) : NULL; unlock(); return s;
}
JNIEXPORT jstring JNICALL FN(gettorrentpath)(JNIEnv *env, jobject thiz, jint id) {
    lock(); Task *t = find_task(id); jstring s = t ? new_string(env, t->torrent) : NULL; unlock(); return s;
}
JNIEXPORT jstring JNICALL FN(gettaskgcid)(JNIEnv *env, jobject thiz, jint id) {
    lock(); Task *t = find_task(id); jstring s = t ? new_string(env, t->gcid) : NULL; unlock(); return s;
}

/* the task's cid: given, the torrent's info hash, or computed from its finished file */
JNIEXPORT jstring JNICALL FN(getTaskTcid)(JNIEnv *env, jobject thiz, jint id) {
    lock();
    Task *t = find_task(id);
    if (!t) { unlock(); return NULL; }
    if (!t->cid[0] && t->actual == ST_SUCCESS) {
        char file[2048];
        full_path(t, file, sizeof file);
        file_cid(file, t->cid);
    }
    jstring s = new_string(env, t->cid);
    unlock();
    return s;
}

JNIEXPORT jstring JNICALL FN(getfilecid)(JNIEnv *env, jobject thiz, jstring path) {
    char p[2048], cid[41];
    copy_jstring(env, path, p, sizeof p);
    return file_cid(p, cid) ? NULL : (*env)->NewStringUTF(env, cid);
}

JNIEXPORT jstring JNICALL FN(getTaskInfoId)(JNIEnv *env, jobject thiz, jstring path, jint mode) {
    char p[2048];
    copy_jstring(env, path, p, sizeof p);
    Torrent *t = malloc(sizeof(Torrent));
    jstring s = parse_torrent(p, t) ? NULL : (*env)->NewStringUTF(env, t->hash);
    free(t);
    return s;
}

JNIEXPORT jobjectArray JNICALL FN(getTorrentSeedInfos)(JNIEnv *env, jobject thiz, jstring path, jint mode) {
    char p[2048];
    copy_jstring(env, path, p, sizeof p);
    Torrent *t = malloc(sizeof(Torrent));
    if (parse_torrent(p, t)) { free(t); return NULL; }
    lock(); /* a task made of this torrent: its files as it writes them (a renamed one-file torrent's file) */
    for (int i = 0; i < MAX_TASKS; i++)
        if (g_tasks[i].used && g_tasks[i].kind == KIND_BT && !strcmp(g_tasks[i].torrent, p) && !strcmp(g_tasks[i].cid, t->hash))
            memcpy(t->files, g_tasks[i].files, sizeof(BtFile) * t->nfiles);
    unlock();
    jobjectArray arr = (*env)->NewObjectArray(env, t->nfiles, c_seed, NULL);
    for (int i = 0; i < t->nfiles; i++) {
        jobject o = (*env)->AllocObject(env, c_seed);
        (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c_seed, "mFileIndex", "I"), i);
        (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c_seed, "mFileName", "Ljava/lang/String;"), utf8_string(env, t->files[i].name));
        (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c_seed, "mFilePath", "Ljava/lang/String;"), utf8_string(env, t->files[i].path));
        (*env)->SetLongField(env, o, (*env)->GetFieldID(env, c_seed, "mFileSize", "J"), t->files[i].size);
        (*env)->SetObjectArrayElement(env, arr, i, o);
    }
    free(t);
    return arr;
}

JNIEXPORT jint JNICALL FN(getbttaskfilescount)(JNIEnv *env, jobject thiz, jint id) {
    lock(); Task *t = find_task(id); int n = t ? t->nfiles : 0; unlock(); return n;
}

JNIEXPORT jintArray JNICALL FN(getbttaskfileindexes)(JNIEnv *env, jobject thiz, jint id, jint count) {
    lock();
    Task *t = find_task(id);
    if (!t || t->nfiles == 0) { unlock(); return NULL; }
    jint idx[MAX_BT_FILES];
    int n = t->nfiles < count || count <= 0 ? t->nfiles : count;
    for (int i = 0; i < n; i++) idx[i] = i;
    unlock();
    jintArray a = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, a, 0, n, idx);
    return a;
}

JNIEXPORT jint JNICALL FN(getbttaskfileinfo)(JNIEnv *env, jobject thiz, jint id, jint index) {
    lock();
    Task *t = find_task(id);
    if (!t || index < 0 || index >= t->nfiles) { unlock(); return ERR_INVALID_ID; }
    BtFile f = t->files[index];
    int state = !f.selected ? ST_PAUSED : f.done >= f.size ? ST_SUCCESS : t->actual;
    char dir[2048];
    snprintf(dir, sizeof dir, "%s%s", t->dir, f.path);
    unlock();
    jobject o = (*env)->GetObjectField(env, thiz, f_engine_btFile);
    jclass c = (*env)->GetObjectClass(env, o);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "mTaskId", "I"), id);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "mFileIndex", "I"), index);
    (*env)->SetBooleanField(env, o, (*env)->GetFieldID(env, c, "mNeedDonwload", "Z"), f.selected ? JNI_TRUE : JNI_FALSE);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "mState", "I"), state);
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, "mFileName", "Ljava/lang/String;"), utf8_string(env, f.name));
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, c, "mFilePath", "Ljava/lang/String;"), utf8_string(env, dir));
    (*env)->SetLongField(env, o, (*env)->GetFieldID(env, c, "mFileSize", "J"), f.size);
    (*env)->SetLongField(env, o, (*env)->GetFieldID(env, c, "mDonwloadedFileSize", "J"), f.done < f.size ? f.done : f.size);
    return 0;
}

/* thunder://base64("AA" + link + "ZZ") */
JNIEXPORT jstring JNICALL FN(decodeBase64)(JNIEnv *env, jobject thiz, jstring s) {
    char in[8192], out[8192];
    copy_jstring(env, s, in, sizeof in);
    const char *p = !strncasecmp(in, "thunder://", 10) ? in + 10 : in;
    static const char *tbl = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    int val = 0, bits = 0;
    size_t n = 0;
    for (; *p && *p != '='; p++) {
        const char *c = strchr(tbl, *p);
        if (!c) return NULL;
        val = (val << 6) | (int)(c - tbl);
        bits += 6;
        if (bits >= 8) { bits -= 8; if (n < sizeof out - 1) out[n++] = (char)((val >> bits) & 0xFF); }
    }
    out[n] = 0;
    if (n >= 4 && !strncmp(out, "AA", 2) && !strncmp(out + n - 2, "ZZ", 2)) {
        out[n - 2] = 0;
        return utf8_string(env, out + 2);
    }
    return NULL;
}
