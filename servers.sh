#!/bin/bash
# Installs (when missing) and starts the chat's servers: MariaDB with schema.sql and the app user, Prosody with alice and bob.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null || ! command -v prosodyctl >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server prosody >/dev/null
fi
service mariadb start >/dev/null
mariadb < schema.sql
mariadb -e "CREATE USER IF NOT EXISTS 'chat'@'localhost' IDENTIFIED BY 'chat'; GRANT ALL ON chatdb.* TO 'chat'@'localhost';"
prosody() { prosodyctl --config "$PWD/prosody.cfg.lua" "$@"; }
prosody status >/dev/null 2>&1 || prosody start
for u in alice bob; do prosody register $u chat.example secret; done
