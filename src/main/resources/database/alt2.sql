-- Alteration 2: the tips passed on to the employee in a commission payment.
-- Databases built from script.sql already have it, so the column is added only when missing,
-- as the last column (the sync CSV order of SyncMapTables).
ALTER TABLE pagamento_comissao ADD COLUMN IF NOT EXISTS total_repasse_gorjeta DOUBLE;
